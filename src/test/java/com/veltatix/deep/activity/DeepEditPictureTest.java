package com.veltatix.deep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.bean.EditMixedModeInfo;
import com.veltatix.deep.view.mask.MaskZoomView;
import com.veltatix.edit.view.activity.EditorScreen;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.FloatPoint;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The look of a clip in the pro editor, opened from the simple editor's Edit button on pictures
 * picked in the album: moving it on the preview with key frames, its mask, blend mode and
 * opacity, the canvas behind the clips, chroma key with the preview's colour picker, and the
 * parameters of an atomic effect with their key frames and curve. Each result is read from the
 * timeline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeepEditPictureTest {
    private DeepEditScreen mScreen;

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.close();
        }
    }

    /** Taps the row at position of a list of the panel on show. */
    private void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        mScreen.layout();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        mScreen.layout();
    }

    private RecyclerView panelList() {
        return (RecyclerView) mScreen.activity.getTopContainer().getShowView();
    }

    /** A view of the panel on show. */
    private <T extends View> T panel(int id) {
        return mScreen.activity.getTopContainer().getShowView().findViewById(id);
    }

    private void tapPanel(int id) {
        panel(id).performClick();
        mScreen.layout();
    }

    /** The play head's time within the clip. */
    private static long atTime(MeicamVideoClip clip) {
        return EditorEngine.getInstance().getCurrentTimelinePosition() - clip.getInPoint();
    }

    @Test
    public void aClipIsMovedWithKeyFramesMaskedBlendedAndGetsACanvas() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(0);
        MeicamVideoFx fx = clip.findPropertyVideoFx();
        KeyFrameProcessor<?> keyFrames = fx.keyFrameProcessor();
        screen.selectMainClip(0);
        long middle = atTime(clip);

        // The clip's box on the preview, dragged right and down, moves the clip (the engine's y
        // points up).
        screen.menu(R.string.nav_item_clip_transform);
        View box = screen.activity.findViewById(R.id.pip_transform_view);
        float centerX = box.getWidth() / 2f;
        float centerY = box.getHeight() / 2f;
        screen.drag(box, centerX, centerY, 100, 50);
        float movedX = fx.getFloatVal("Trans X");
        assertTrue(movedX > 0);
        assertEquals(-movedX / 2, fx.getFloatVal("Trans Y"), 0.01f);

        // A key frame at the play head holds that place, and the main track marks it.
        screen.menu(R.string.nav_item_clip_key_frame);
        MeicamKeyFrame first = keyFrames.getKeyFrame("Trans X", middle);
        assertEquals(movedX, first.getFloatValue("Trans X", middle), 0.01);
        assertEquals(1, first.getFloatValue("Scale X", middle), 0.001);

        // Later in the clip a drag puts a second key frame there; the first keeps its place.
        long later = screen.playHead(clip.getInPoint() + (clip.getOutPoint() - clip.getInPoint()) * 3 / 4) - clip.getInPoint();
        screen.drag(box, centerX + 100, centerY + 50, 100, 0);
        assertEquals(2, keyFrames.getKeyFrameCount("Trans X"));
        assertEquals(2 * movedX, keyFrames.getKeyFrame("Trans X", later).getFloatValue("Trans X", later), 0.01);
        assertEquals(movedX, first.getFloatValue("Trans X", middle), 0.01);
        // The key frame item there takes it away; the main track shows the one left.
        screen.menu(R.string.nav_item_clip_key_frame);
        assertEquals(1, keyFrames.getKeyFrameCount("Trans X"));
        assertNull(keyFrames.getKeyFrame("Trans X", later));
        assertTrue(screen.mainTrack().getMainSelectedClip().getKeyFrameInfo().hasKeyFrame(middle));

        // A circle mask is placed on the preview and goes to the clip's mask fx; "none" takes it
        // off.
        screen.menu(R.string.nav_item_clip_mask);
        RecyclerView masks = panelList();
        tap(masks, MaskZoomView.MaskType.CIRCLE);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.mask_zoom_view).getVisibility());
        assertNotNull(clip.maskModel.regionInfo);
        assertSame(clip.maskModel.regionInfo, fx.getObjectVal("Mask Region Info"));
        tap(masks, MaskZoomView.MaskType.NONE);
        assertNull(fx.getObjectVal("Mask Region Info"));

        // Blend mode and opacity from their menu, which its confirm closes.
        screen.menu(R.string.nav_item_clip_blend);
        RecyclerView modes = panel(R.id.width_confirm_menu_recycleView);
        tap(modes, 2);
        EditMixedModeInfo mode = (EditMixedModeInfo) ((BaseQuickAdapter<?, ?>) modes.getAdapter()).getItem(2);
        assertEquals(mode.getMixedMode(), clip.getBlendingMode());
        View opacity = panel(R.id.seek_bar_view);
        screen.drag(opacity, opacity.getWidth() - 1, opacity.getHeight() / 2f, -opacity.getWidth() / 2f, 0);
        assertTrue(clip.getOpacity() < 0.7f);
        tapPanel(R.id.iv_confirm);
        assertNull(screen.activity.getTopContainer().getShowView());

        // A canvas picture applied to all clips of the main track.
        while (screen.activity.getNavigationMenu().getShowingName() != R.string.nav_main0) {
            screen.click(R.id.tv_menu_back);
        }
        screen.menu(R.string.nav_item_canvas);
        screen.menu(R.string.nav_item_canvas_style);
        tap(panel(R.id.recyclerView), 2);
        tapPanel(R.id.tv_apply_all);
        MeicamVideoFx second = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(1).findPropertyVideoFx();
        for (MeicamVideoFx canvas : new MeicamVideoFx[]{fx, second}) {
            assertEquals("Image File", canvas.getStringVal("Background Mode"));
            assertTrue(canvas.getStringVal("Background Image").startsWith("assets:/background/image/"));
        }
    }

    @Test
    public void aClipAfterATransitionIsMovedAtItsKeyFrame() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        screen.selectMainClip(0);
        screen.menu(R.string.nav_item_clip_transition);
        EditorScreen.pick(screen.bottomPage("Basic"), 1);
        screen.click(R.id.iv_confirm);
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(1);
        screen.selectMainClip(1);
        long middle = atTime(clip);

        // A key frame at the play head; a drag of the clip's box moves the clip there.
        screen.menu(R.string.nav_item_clip_transform);
        screen.menu(R.string.nav_item_clip_key_frame);
        MeicamKeyFrame frame = clip.findPropertyVideoFx().keyFrameProcessor().getKeyFrame("Trans X", middle);
        assertEquals(0, frame.getFloatValue("Trans X", middle), 0.01);
        View box = screen.activity.findViewById(R.id.pip_transform_view);
        screen.drag(box, box.getWidth() / 2f, box.getHeight() / 2f, 100, 0);
        assertTrue(frame.getFloatValue("Trans X", middle) > 0);
    }

    @Test
    public void chromaKeyTakesTheColourPickedOnThePreviewAndItsStrengths() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(0);
        screen.selectMainClip(0);
        screen.menu(R.string.nav_item_clip_chroma_key);

        // The picker lies over the clip's frame; a tap in its middle keys out the colour there.
        View picker = screen.activity.findViewById(R.id.color_picker);
        assertTrue(picker.isShown());
        screen.drag(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, 0, 0);
        MeicamVideoFx keyer = clip.getVideoFxById("Master Keyer");
        FloatPoint position = (FloatPoint) keyer.getObjectVal("Key Color Position");
        assertEquals(0.5f, position.x, 0.01f);
        assertEquals(0.5f, position.y, 0.01f);
        assertEquals("#FF000000", keyer.getColor("Key Color"));

        // Spill removal takes its strength from the menu's slider.
        tap(panel(R.id.rv_list), 1);
        View strength = panel(R.id.view_seek_bar);
        assertTrue(strength.isShown());
        screen.drag(strength, strength.getWidth() / 2f, strength.getHeight() / 2f, strength.getWidth() / 4f, 0);
        assertTrue(keyer.getFloatVal("Spill Removal Intensity") > 0.6f);

        // Reset clears the colour and the strengths; confirm closes the menu and the picker.
        tapPanel(R.id.tv_reset);
        assertEquals("#00000000", keyer.getColor("Key Color"));
        assertEquals(0, keyer.getFloatVal("Spill Removal Intensity"), 0);
        assertEquals(350, keyer.getFloatVal("Aperture"), 0);
        tapPanel(R.id.iv_confirm);
        assertNull(screen.activity.getTopContainer().getShowView());
        assertFalse(picker.isShown());
    }

    @Test
    public void anAtomicEffectIsAddedAndItsParameterTakesKeyFramesAndACurve() throws Exception {
        DeepEditScreen screen = mScreen = DeepEditScreen.open(2);
        MeicamVideoClip clip = DeepEditScreen.timeline().getVideoTrack(0).getVideoClip(0);
        screen.selectMainClip(0);
        long middle = atTime(clip);
        screen.menu(R.string.nav_item_clip_plug);
        assertTrue(panel(R.id.tv_add_plug_desc).isShown());

        // Add effect lists the plugs there are; the one picked goes on the clip.
        tapPanel(R.id.image_add_plug_menu);
        tap(panelList(), 0);
        MeicamVideoFx plug = clip.getVideoFx("plugFx", "Vignette");
        assertNotNull(plug);

        // Its "Degree", dragged ten steps on the ruler from the described 0.5.
        tap(panel(R.id.plug_recyclerview), 0);
        RecyclerView params = panel(R.id.recyclerview);
        tap(params, 0);
        View ruler = panel(R.id.scaleview);
        float step = ruler.getResources().getDisplayMetrics().density * 8;
        screen.drag(ruler, ruler.getWidth() / 2f, ruler.getHeight() / 2f, -10 * step, 0);
        assertEquals(0.6f, plug.getFloatVal("Degree"), 0.001f);

        // A key frame there; later a change of the value puts a second one, the first keeps its.
        tapPanel(R.id.iv_add_key_frame);
        KeyFrameProcessor<?> keyFrames = plug.keyFrameProcessor();
        MeicamKeyFrame first = keyFrames.getKeyFrame("Degree", middle);
        assertEquals(0.6, first.getFloatValue("Degree", middle), 0.001);
        long later = screen.playHead(clip.getInPoint() + (clip.getOutPoint() - clip.getInPoint()) * 3 / 4) - clip.getInPoint();
        tap(params, 0);
        screen.drag(ruler, ruler.getWidth() / 2f, ruler.getHeight() / 2f, -10 * step, 0);
        MeicamKeyFrame second = keyFrames.getKeyFrame("Degree", later);
        assertEquals(0.7, second.getFloatValue("Degree", later), 0.001);
        assertEquals(0.6, first.getFloatValue("Degree", middle), 0.001);

        // Between the two the curve button offers the curves; "ease in and out" links them.
        screen.playHead(clip.getInPoint() + (middle + later) / 2);
        tap(params, 0);
        tapPanel(R.id.iv_add_key_frame_curve);
        tap(panelList(), 3);
        assertEquals(3, first.getControlPoints().getFontPointId());
        assertEquals(3, second.getControlPoints().getBackPointId());
        assertEquals(0.42f, first.getControlPoints().getForwardControlPoint().x, 0.001f);
        assertEquals(0.58f, second.getControlPoints().getBackwardControlPoint().x, 0.001f);
        // The parameters show again.
        assertTrue(panel(R.id.recyclerview).isShown());
    }
}
