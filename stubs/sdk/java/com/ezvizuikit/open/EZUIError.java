// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.ezvizuikit.open;

/**
 * Why the player failed, told through EZUIPlayerCallBack.onPlayFail.
 */
public class EZUIError {
    private final String description;

    public EZUIError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
