package com.android.droidinfinity.commonutilities.widgets.pickers.image;

/**
 * The settings of a picture's crop area, as cropper.ImageCropper takes them: the shape cut out,
 * and whether guide lines are drawn over the area.
 */
public abstract class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON
    }
}
