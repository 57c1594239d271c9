/*
 * Callback that receives either a vector of phone albums or a bare error.
 */
package com.telratro.wrapper.imagegrid;

import java.util.Vector;

public interface OnPhoneImagesObtained {
  void onComplete(Vector<PhoneAlbum> albums);
  void onError();
}
