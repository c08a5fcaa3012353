/*
 * Serializable Gson model holding two ints read from "image_start" and "image_end". The empty
 * constructor leaves both at 0 until Gson fills them.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageHighlight implements Serializable {

    @SerializedName("image_start")
    private int boundingBoxImageStart;

    @SerializedName("image_end")
    private int boundingBoxImageEnd;


    public ImageHighlight() {

    }

    public int getBoundingBoxImageStart() {
        return boundingBoxImageStart;
    }

    public int getBoundingBoxImageEnd() {
        return boundingBoxImageEnd;
    }
}
