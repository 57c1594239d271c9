package com.telratro.wrapper.imagegrid;

/**
 * An album of the phone's images, as OnPhoneImagesObtained delivers them.
 */
public class PhoneAlbum {
}
