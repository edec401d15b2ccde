/*
 * End-to-end Robolectric tests of the photo editor with native graphics, so pixels drawn to
 * bitmaps are real. Before each test a stub server serves a wallpaper and EditActivity opens on
 * its URL. Helpers drive the editor with real touch events, capture screens started for a result,
 * build those screens from the captured intents and feed their results back. Each test checks what
 * a user would see: canvas pixels for frames and textures, sticker state and panels for selection,
 * pixels of the final image, the cropped file, and the saved and shared files.
 */
package com.velnedor.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.imageshare.ImageSharer;
import app.util.BitmapUtils;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.velnedor.R;

import core.editor.view.DrawableSticker;
import core.editor.view.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import support.FileProviders;
import support.StubServer;

/** The photo editor's jobs, from EditActivity opened on a served wallpaper as its Edit button does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    private StubServer server;
    private EditActivity editor;

    @Before
    public void openEditorOnAServedImage() throws Exception {
        server = new StubServer();
        FileProviders.forgetRoots();
        Intent intent = new Intent().putExtra("FINAL_URI", server.url + "images/abstract_02.png");
        editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Glide loads the image asynchronously, so setup waits for a drawable and every test
        // starts from a loaded canvas.
        await(() -> editor.imageGallery.getDrawable() != null);
    }

    @After
    public void stopServer() {
        // Closed after every test so each gets its own server.
        server.close();
    }

    /** Glide and ImageSharer work on other threads and post back to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms looper time plus a 20 ms real sleep, about 5 s of waiting,
        // before giving up.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Both are needed: idleFor runs work posted to the main looper, and the sleep gives
            // background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more after the loop so a timeout fails here with a clear message instead of
        // at a later assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A finger tap at a point of the view, given as fractions of its size. */
    private void tap(View view, float fx, float fy) {
        // A short idle first lets pending layout finish so the view has its size and window
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point is the view's window origin plus a fraction of its size, e.g. fx 0.5 on a 400
        // px-wide view at x 20 gives 220.
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        // Dispatched through the activity, so the event travels the real hierarchy and reaches
        // whichever view is on top there, as a finger would.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        tap(view, .5f, .5f);
    }

    private void tapEmptyCanvas() {
        // A point near the bottom edge of the canvas, away from the stickers added in these tests.
        tap(editor.frame_main, .5f, .97f);
    }

    /** The screen that the last tap started for a result, and what it returns to the editor. */
    private Intent request() {
        // Each call consumes the next intent started for a result.
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    private void returnResult(Intent request, Activity screen) {
        // Delivers the built screen's result code and intent to the editor as if that screen had
        // finished.
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private int canvasPixel(int x, int y) {
        // Each call renders the canvas view to a fresh bitmap, so frame and texture changes show
        // up as pixel values.
        return BitmapUtils.createBitmapFromView(editor.frame_main).getPixel(x, y);
    }

    @Test
    public void frameAndTextureOverlayTheCanvasAndZeroRemovesThem() throws Exception {
        // The corner pixel is sampled where a frame or texture overlay changes the colour.
        int base = canvasPixel(2, 2);
        tap(editor.findViewById(R.id.btn_frameNAVMENU));
        assertEquals(View.VISIBLE, EditActivity.frame_panel.getVisibility());
        // Frame 3 changes the corner and frame 0 restores it, so position 0 means no frame.
        tap(editor.mRecyclerView_frame.findViewHolderForAdapterPosition(3).itemView);
        await(() -> canvasPixel(2, 2) != base);
        tap(editor.mRecyclerView_frame.findViewHolderForAdapterPosition(0).itemView);
        await(() -> canvasPixel(2, 2) == base);
        tap(editor.findViewById(R.id.btn_back_frame));
        assertEquals(View.GONE, EditActivity.frame_panel.getVisibility());

        tap(editor.findViewById(R.id.btnimagetextureblends));
        // Texture 2 also changes the corner; backing out hides the texture panel and brings back
        // the main menu.
        tap(editor.mRecyclerView_layout.findViewHolderForAdapterPosition(2).itemView);
        await(() -> canvasPixel(2, 2) != base);
        tap(editor.findViewById(R.id.btn_back_textures));
        assertEquals(View.GONE, EditActivity.lnr_control_texture.getVisibility());
        assertEquals(View.VISIBLE, EditActivity.frame_selection_panel.getVisibility());
    }

    @Test
    public void textStickerIsAddedAndATapOnTheEmptyCanvasDeselectsIt() {
        tap(editor.findViewById(R.id.btn_textNAVMENU));
        Intent request = request();
        // The text screen is built from the captured request, filled in as a user would, and its
        // result returned.
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_text)).setText("Hello");
        ((LinearLayout) screen.findViewById(R.id.layout_text_colors)).getChildAt(2).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_font)).setSelection(3);
        ((LinearLayout) screen.findViewById(R.id.layout_text_patterns)).getChildAt(2).performClick();
        ((LinearLayout) screen.findViewById(R.id.layout_text_shaders)).getChildAt(1).performClick();
        screen.findViewById(R.id.btn_text_done).performClick();
        returnResult(request, screen);

        // The text becomes the sticker layer's first child: colour swatch 2 is red, a pattern is
        // set and shader swatch 1 selects gradient 0.
        TextSticker sticker = (TextSticker) EditActivity.StickerView.getChildAt(0);
        assertEquals("Hello", sticker.text);
        assertEquals(Color.RED, sticker.paint.getColor());
        assertNotNull(sticker.paint.getTypeface());
        assertNotNull(sticker.pattern);
        assertArrayEquals(TextSticker.shaderColors[0], sticker.shader);

        // A tap selects the sticker and shows the opacity panel; a tap on empty canvas deselects
        // it, hides that panel and shows the main menu.
        tap(sticker);
        assertTrue(sticker.selected);
        assertEquals(View.VISIBLE, EditActivity.frame_opacity.getVisibility());
        tapEmptyCanvas();
        assertFalse(sticker.selected);
        assertEquals(View.GONE, EditActivity.frame_opacity.getVisibility());
        assertEquals(View.VISIBLE, EditActivity.frame_selection_panel.getVisibility());
    }

    @Test
    public void emptyTextIsRefused() {
        tap(editor.findViewById(R.id.btn_textNAVMENU));
        Intent request = request();
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_text)).setText("   ");
        screen.findViewById(R.id.btn_text_done).performClick();
        // Whitespace-only text counts as empty: the screen cancels and no sticker is added.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        returnResult(request, screen);
        assertEquals(0, EditActivity.StickerView.getChildCount());
    }

    @Test
    public void halfOpaqueSmileyIsComposedOnceIntoTheFinalImage() throws Exception {
        tap(editor.findViewById(R.id.btn_stickerNAVMENU));
        Intent request = request();
        SmileyActivity screen = Robolectric.buildActivity(SmileyActivity.class, request).setup().get();
        GridView grid = screen.findViewById(R.id.gridview_smiley);
        // Picks smiley 1; returning the result adds it to the sticker layer as a DrawableSticker.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        returnResult(request, screen);
        DrawableSticker smiley = (DrawableSticker) EditActivity.StickerView.getChildAt(0);

        tap(smiley);
        // A tap at the slider's middle sets progress to half, which ResizableView turns into alpha
        // 0.5.
        tap(EditActivity.opacity_shape_seekBar);
        assertEquals(0.5f, smiley.getAlpha(), 0.01f);
        // Deselecting first keeps the white border out of the on-screen snapshot.
        tapEmptyCanvas();
        View window = editor.getWindow().getDecorView();
        // The whole window is drawn into a bitmap to capture what the screen shows.
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));

        // Finishing composes the final bitmap and opens FinalActivity.
        tap(editor.finishImage);
        assertEquals(FinalActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        int[] canvas = new int[2];
        editor.frame_main.getLocationInWindow(canvas);
        int x = smiley.getWidth() / 2;
        int y = smiley.getHeight() / 2;
        // The smiley was never dragged, so its centre in canvas coordinates is (x, y); on screen
        // that point is shifted by the canvas's window position, and the two pixels must match,
        // which fails if the half-opaque sticker is blended differently.
        assertEquals(Integer.toHexString(shown.getPixel(canvas[0] + x, canvas[1] + y)), Integer.toHexString(BitmapUtils.finalBitmap.getPixel(x, y)));
    }

    @Test
    public void cropReturnsASmallerImageIntoTheCanvas() throws Exception {
        // The original bitmap is kept to compare sizes and to notice when a new one is loaded.
        Bitmap before = ((BitmapDrawable) editor.imageGallery.getDrawable()).getBitmap();
        tap(editor.findViewById(R.id.btncropimage));
        Intent request = request();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Cropping with the default window must give a region smaller than the image in both
        // dimensions.
        cropper.cropButton.performClick();
        returnResult(request, cropper);

        // finalUri now names the cropped file, read straight from disk.
        Bitmap cropped = decode(new File(Uri.parse(editor.finalUri).getPath()));
        assertTrue(cropped.getWidth() < before.getWidth() && cropped.getHeight() < before.getHeight());
        // No content resolver insert happened, so cropping writes only the file.
        assertTrue("no stray copy in the gallery", shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
        // Waits until the canvas shows a bitmap other than the original.
        await(() -> editor.imageGallery.getDrawable() != null && ((BitmapDrawable) editor.imageGallery.getDrawable()).getBitmap() != before);
    }

    @Test
    public void finalScreenSavesAndShares() throws Exception {
        tap(editor.finishImage);
        FinalActivity screen = Robolectric.buildActivity(FinalActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ImageSharer sharer = screen.imageSharer;

        screen.findViewById(R.id.btn_save).performClick();
        // Saving is done once the progress dialog exists and is no longer showing.
        await(() -> sharer.pd != null && !sharer.pd.isShowing());
        // Exactly one file in a folder named after the app under external storage, at the canvas
        // width, passed to the media scanner.
        File[] saved = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertEquals(editor.frame_main.getWidth(), decode(saved[0]).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(screen.getString(R.string.msg_save_image), ShadowToast.getTextOfLatestToast());

        // The save's dialog is remembered so the wait below notices the share's new dialog, not
        // the old one.
        Object saving = sharer.pd;
        screen.findViewById(R.id.btn_share).performClick();
        await(() -> sharer.pd != saving && !sharer.pd.isShowing());
        // Sharing starts a chooser that wraps the send intent carrying the image stream.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A content Uri of the app's FileProvider: a file:// Uri would be refused on API 24 and later.
        assertEquals("content://com.velnedor.com.velnedor.provider/external_cache/Velnedor.png",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
