package com.veltatix.deep.view.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.veltatix.core.R;
import com.veltatix.deep.fragment.VideoFragment;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.example.StartJobsTest;
import com.veltatix.libbase.bean.MediaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A mask on a clip of the editor's preview (VideoFragment): the rect shape that MaskZoomView draws
 * with NvMaskHelper becomes the clip's mask region in the clip's normalized coordinates, which the
 * clip's mask fx takes, and dragging the mask moves the region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MaskZoomViewTest {

    /** x and y bounds of the region's polygon: min x, max x, min y, max y. */
    private static float[] bounds(MeicamMaskRegionInfo regionInfo) {
        List<MeicamPosition2D> points = regionInfo.getLocalRegionInfoArray().get(0).getPoints();
        float[] bounds = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (MeicamPosition2D point : points) {
            bounds[0] = Math.min(bounds[0], point.x);
            bounds[1] = Math.max(bounds[1], point.x);
            bounds[2] = Math.min(bounds[2], point.y);
            bounds[3] = Math.max(bounds[3], point.y);
        }
        return bounds;
    }

    private static void layout(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aRectMaskSetsTheClipsMaskRegionAndADragMovesIt() throws Exception {
        // A 4:3 picture on the main track of the editor's timeline.
        StartJobsTest.addImage("m.png");
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(new MediaData().setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "m.png").getPath()));
        MeicamTimeline timeline = EditorEngine.getInstance().createTimeline(null, media);
        EditorEngine.getInstance().setCurrentTimeline(timeline);
        MeicamVideoClip clip = timeline.getVideoTrack(0).getVideoClip(0);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoFragment preview = VideoFragment.create(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        layout(activity);
        clip.maskModel.maskType = MaskZoomView.MaskType.RECT;
        preview.openMaskZoomEditMode(clip, true, true);
        layout(activity);

        // A new rect is half the picture's shorter side square: 3/8 of the width each side of the
        // centre, half the height.
        MeicamMaskRegionInfo region = clip.maskModel.regionInfo;
        assertNotNull(region);
        float[] before = bounds(region);
        assertEquals(-0.375f, before[0], 0.01f);
        assertEquals(0.375f, before[1], 0.01f);
        assertEquals(-0.5f, before[2], 0.01f);
        assertEquals(0.5f, before[3], 0.01f);
        assertSame(region, clip.findPropertyVideoFx().getObjectVal("Mask Region Info"));

        // The 4:3 picture spans the preview's width, which is 2 in normalized coordinates: a drag
        // of 40 pixels moves the region right by 80 / width.
        View maskView = activity.findViewById(R.id.mask_zoom_view);
        float centerX = maskView.getWidth() / 2f;
        float centerY = maskView.getHeight() / 2f;
        touch(maskView, MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(maskView, MotionEvent.ACTION_MOVE, centerX + 40, centerY);
        touch(maskView, MotionEvent.ACTION_UP, centerX + 40, centerY);
        float[] after = bounds(clip.maskModel.regionInfo);
        assertEquals(80f / maskView.getWidth(), after[0] - before[0], 0.002f);
        assertEquals(before[1] - before[0], after[1] - after[0], 0.001f);
        assertEquals(before[2], after[2], 0.001f);
        assertEquals(before[3], after[3], 0.001f);
        assertSame(clip.maskModel.regionInfo, clip.findPropertyVideoFx().getObjectVal("Mask Region Info"));
    }
}
