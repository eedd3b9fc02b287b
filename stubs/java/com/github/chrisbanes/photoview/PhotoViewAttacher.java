// The app names PhotoView's attacher in the package of its later releases; the served PhotoView 1.2.4
// (uk.co.senab.photoview) does the work: pinch and double-tap zoom on the ImageView.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
