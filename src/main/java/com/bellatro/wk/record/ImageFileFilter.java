/*
 * Accepts a file name by its extension alone: .png, .jpg or .jpeg, written either all lowercase or
 * all uppercase. Mixed case such as .Jpg is rejected, and neither the directory nor the stored
 * activity affects the result.
 */
package com.bellatro.wk.record;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {

    final SelectImageActivity activity;

    ImageFileFilter(final SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg")
                || filename.endsWith(".PNG") || filename.endsWith(".JPG") || filename.endsWith(".JPEG"))
            return true;
        return false;
    }
}
