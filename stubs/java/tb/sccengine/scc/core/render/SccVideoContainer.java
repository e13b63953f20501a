/*
 * Stand-in for the tb.sccengine video engine (SccVideoContainer), native code no registry serves: the view a video stream is rendered in, a frame holding the stream's SurfaceView.
 */
package tb.sccengine.scc.core.render;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SccVideoContainer extends FrameLayout {
    private final int uid;
    private final String sourceId;

    public SccVideoContainer(Context context, int uid, String sourceId) {
        super(context);
        this.uid = uid;
        this.sourceId = sourceId;
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The engine user whose stream this shows. */
    public int getUid() {
        return uid;
    }

    public String getSourceId() {
        return sourceId;
    }
}
