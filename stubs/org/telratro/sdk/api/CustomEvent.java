// Stand-in for the ads and analytics SDK: a custom analytics event of one to five strings.
package org.telratro.sdk.api;

import android.text.TextUtils;

public class CustomEvent {

    private final String[] values;

    public CustomEvent(String... values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return TextUtils.join(", ", values);
    }
}
