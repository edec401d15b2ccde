/*
 * Runs the photo editing screen: it shows the image named by the FINAL_URI extra in a square area,
 * and lets the user crop it, replace it from the gallery, pick frames, textures and effects from
 * three horizontal lists, and add text and picture stickers. Button taps in onClick only swap
 * which bottom panel is visible. Cropping, gallery picking, text entry and sticker picking run in
 * other activities, and their results come back through onActivityResult by request code. The
 * sticker container, edit box and panels live in static fields so static helpers and sticker click
 * listeners can reach them, which means onCreate must run before any of those helpers. onFinish,
 * the save helper's listener callback, flattens the frame area and stickers into one bitmap and
 * opens FinalActivity.
 */
package com.velnedor.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velnedor.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import core.editor.Utils;
import core.editor.base.BaseActivity;
import core.editor.base.EffectClickListener;
import core.editor.base.FrameClickListener;
import core.editor.base.TextClickListener;
import core.editor.base.TextureClickListener;
import core.editor.save.SaveHelper;
import app.util.AppConfig;
import app.util.BitmapUtils;
import core.editor.view.DrawableSticker;
import core.editor.view.ResizableView;
import core.editor.view.Selectable;
import core.editor.view.TextSticker;
import core.ui.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EditActivity extends BaseActivity implements View.OnClickListener, SaveHelper.Listener {
    /**
     * Holds the most recently created text sticker. The static click listener in addTextSticker
     * disables the tapped sticker, not this one.
     */
    public static TextSticker CurrentSelectedView = null;
    /**
     * Static so the static deselect helpers can walk its children; it is assigned in onCreate, so
     * deselectEditBox needs onCreate to have run first or it dereferences null.
     */
    public static RelativeLayout EditBox = null;
    /**
     * Parent of every text and drawable sticker: both add paths put their views here, the deselect
     * loops walk it, and onFinish renders it together with frame_main.
     */
    public static RelativeLayout StickerView = null;
    /**
     * Opacity panel handed to each new sticker; tapping the edit area or any sticker hides it
     * again and brings back frame_selection_panel.
     */
    public static LinearLayout frame_opacity = null;
    public static LinearLayout frame_panel = null;
    /**
     * The main navigation menu; each sub-panel hides it when opened and each back button shows it
     * again.
     */
    public static LinearLayout frame_selection_panel = null;
    public static LinearLayout lnr_control_effects = null;
    public static LinearLayout lnr_control_texture = null;
    /**
     * Shared seek bar passed into every TextSticker and DrawableSticker constructor.
     */
    public static SeekBar opacity_shape_seekBar = null;
    /**
     * Id counter for text stickers, used by both onActivityResult and addTextSticker; being
     * static, it keeps counting across activity instances in the same process.
     */
    public static int textViewId;
    /**
     * These two flags are only ever set to true in this class; until one of them is true,
     * refreshSelections skips all deselect passes.
     */
    public static boolean totalAddedSticker = false;
    public static boolean totalAddedText = false;
    /**
     * Cleared by both sticker click listeners below.
     */
    public static boolean totalSelected = false;
    /**
     * The three adapters are created in onCreate and read their items straight from frameList,
     * effectList and textureList.
     */
    public EffectAdapter adapter;
    public FrameAdapter adapterframe;
    public TextureAdapter adapterlayout;
    public LinearLayout btnControlFrame;
    public LinearLayout btnControlStickers;
    public LinearLayout btnControlText;
    public LinearLayout btnImageCrop;
    public LinearLayout btnImageEffects;
    public LinearLayout btnImageGallery;
    public LinearLayout btnImageTexture;
    public ImageView btnShapePanelBack;
    public ImageView btn_back_effect_button;
    public ImageView btn_back_texture_button;
    /**
     * The last picture sticker added; it is replaced on each call to addDrawableSticker.
     */
    public DrawableSticker drawableSticker;
    /**
     * String form of the image now shown: first the FINAL_URI extra, then the output URI of each
     * successful crop. A gallery pick changes it only after the crop of that pick returns.
     */
    public String finalUri;
    public FrameLayout frame_main;
    public ImageView imageFrame;
    public ImageView finishImage;
    public ImageView imageGallery;
    public ImageView cancelImage;
    public ImageView imageTexture;
    public RecyclerView mRecyclerView_frame;
    public RecyclerView mRecyclerView_layout;
    public RecyclerView mRecyclerView_count_effect;
    public SaveHelper mSaveHelper;
    /**
     * Drawable resource ids, where list position equals adapter position; setFrame and setTexture
     * index these lists with the position a row click supplies, and entry 0 of each list is its
     * no-frame or original tile.
     */
    public ArrayList<Integer> frameList = new ArrayList<>();
    public ArrayList<Integer> effectList = new ArrayList<>();
    public ArrayList<Integer> textureList = new ArrayList<>();
    /**
     * Id counter for picture stickers, separate from the static textViewId; both start at 0 and
     * grow by one per sticker.
     */
    public int currentViewId = 0;
    public int totalTextCounts = 0;

    @Override
    public void onClick(View v) {
        // Each case plays the click sound, then shows or hides panels (visibility 8 is View.GONE,
        // 0 is View.VISIBLE) and returns.
        switch (v.getId()) {
            case R.id.btn_frameNAVMENU:
                Utils.func_play_sound(this);
                frame_selection_panel.setVisibility(8);
                frame_panel.setVisibility(0);
                return;
            case R.id.btn_back_effects:
                Utils.func_play_sound(this);
                // Scrolls the effects list back near its start before the panel is hidden, so it
                // reopens there.
                mRecyclerView_count_effect.scrollToPosition(1);
                lnr_control_effects.setVisibility(8);
                frame_selection_panel.setVisibility(0);
                return;
            case R.id.btn_back_frame:
                Utils.func_play_sound(this);
                mRecyclerView_frame.scrollToPosition(1);
                frame_panel.setVisibility(8);
                frame_selection_panel.setVisibility(0);
                return;
            case R.id.btn_back_textures:
                Utils.func_play_sound(this);
                // Unlike the frame and effect lists, which scroll to position 1, the textures list
                // is reset to position 0.
                mRecyclerView_layout.scrollToPosition(0);
                lnr_control_texture.setVisibility(8);
                frame_selection_panel.setVisibility(0);
                return;
            case R.id.btn_stickerNAVMENU:
                Utils.func_play_sound(this);
                // Request code 3 brings the chosen sticker back to the i == 3 branch of
                // onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                return;
            case R.id.btn_textNAVMENU:
                Utils.func_play_sound(this);
                // Clears all selections before the text editor opens; its result returns under
                // request code 2.
                deselectEditBox();
                deselectStickerView();
                func_deselectTextView();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                return;
            case R.id.btncropimage:
                Utils.func_play_sound(this);
                // Reads the bitmap currently on screen, so the gallery view's drawable has to be a
                // BitmapDrawable at this point.
                Bitmap bitmap = ((BitmapDrawable) this.imageGallery.getDrawable()).getBitmap();
                // The cropper takes a Uri, so the current bitmap is first written to a file in the
                // app's cache, which needs no storage permission and adds nothing to the gallery.
                File source = new File(getCacheDir(), "crop_source.png");
                try (FileOutputStream out = new FileOutputStream(source)) {
                    // PNG is lossless, so the quality value 100 has no effect. The
                    // try-with-resources closes the stream before the cropper reads the file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // If writing fails, the user sees an error toast and the crop never starts.
                    ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
                    return;
                }
                cropImage(Uri.fromFile(source));
                return;
            case R.id.btngalleryimage:
                Utils.func_play_sound(this);
                openGallery();
                return;
            case R.id.btnimageeffects:
                Utils.func_play_sound(this);
                frame_selection_panel.setVisibility(8);
                lnr_control_effects.setVisibility(0);
                return;
            case R.id.btnimagetextureblends:
                Utils.func_play_sound(this);
                frame_selection_panel.setVisibility(8);
                lnr_control_texture.setVisibility(0);
                return;
            // A tap on the empty edit area or sticker container closes the opacity panel, restores
            // the menu and drops every selection.
            case R.id.relative_edit:
            case R.id.relative_stickerview:
                Utils.func_play_sound(this);
                frame_opacity.setVisibility(8);
                frame_selection_panel.setVisibility(0);
                refreshSelections();
                func_clearSelection(-1);
                return;
            default:
                return;
        }
    }

    /**
     * Deselects the edit box, picture stickers and text stickers in three passes, but only once a
     * text or sticker has been added. It is static so the sticker click listeners can call it.
     */
    public static void refreshSelections() {
        if (totalAddedText || totalAddedSticker) {
            deselectEditBox();
            deselectStickerView();
            func_deselectTextView();
        }
    }

    /**
     * Starts the cropper's activity directly, packing the source URI and options into a bundle
     * under the extras that activity reads; its result returns with request code 203.
     */
    public void cropImage(Uri sourceUri) {
        CropImageOptions option = new CropImageOptions();
        // Shows guideline lines over the crop area.
        option.guidelines = CropImageView.Guidelines.ON;
        // Checks the option values and throws if any is out of range.
        option.validate();
        option.validate();
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", sourceUri);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", option);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        startActivityForResult(intent, 203);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // A gallery pick (code 1, result -1 which is RESULT_OK) is not shown directly but passed
        // on to the cropper; for example, picking a photo leads to cropImage, whose result arrives
        // here as code 203.
        if (i == 1 && i2 == -1) {
            try {
                Log.e("IMageLoaded", String.valueOf(intent.getData()));
                cropImage(intent.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CropImageView.CropResult result = null;
        if (i == 203) {
            if (intent != null) {
                // The cropper puts its result object under this extra.
                result = (CropImage.ActivityResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (i2 == -1) {
                Uri uri2 = result.getUri();
                this.finalUri = uri2.toString();
                // load the cropped image into the gallery view
                Glide.with(this).load(uri2).into(this.imageGallery);
            } else if (i2 == 204) {
                Exception error = result.getError();
                ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
            }
        }
        if (i == 2) {
            if (i == 1) {
                if (i2 == -1) {
                    try {
                        cropImage(intent.getData());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (i2 == -1) {
                // Missing int extras default to 0 and missing flags to false. The typeface value
                // is an index into BitmapUtils.fontFiles, and the pattern and shader values are
                // positions passed with their enable flags.
                String stringExtra = intent.getStringExtra("TEXT");
                int intExtra = intent.getIntExtra("TEXT_COLOR", 0);
                int intExtra2 = intent.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int intExtra3 = intent.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean booleanExtra = intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int intExtra4 = intent.getIntExtra("TEXT_SHADER_POS", 0);
                boolean booleanExtra2 = intent.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                try {
                    CurrentSelectedView = new TextSticker(this, opacity_shape_seekBar, frame_opacity, frame_selection_panel, frame_panel);
                    CurrentSelectedView.settext(stringExtra);
                    CurrentSelectedView.settextcolor(intExtra);
                    // Loads the font from the assets folder style/ plus the chosen file name. If
                    // this throws, the catch below runs before addView, so no sticker is added.
                    CurrentSelectedView.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapUtils.fontFiles[intExtra2]));
                    CurrentSelectedView.setPattern(intExtra3, booleanExtra);
                    CurrentSelectedView.setShader(intExtra4, booleanExtra2);
                    // A 400 by 250 pixel box; rule 13 with -1 is CENTER_IN_PARENT set to true, so
                    // the sticker starts centred.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
                    layoutParams.addRule(13, -1);
                    StickerView.addView(CurrentSelectedView, layoutParams);
                    // The id is assigned after the sticker is added; the first text sticker gets 0
                    // and the next gets 1.
                    CurrentSelectedView.setId(textViewId);
                    textViewId++;
                    totalAddedText = true;
                    // Runs after the add, so the new sticker is deselected together with all the
                    // others.
                    refreshSelections();
                    CurrentSelectedView.setOnClickListener(new TextClickListener(this));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } else if (i == 3 && i2 == -1) {
            String stringExtra2 = intent.getStringExtra("CATAGORY_NAME");
            int intExtra5 = intent.getIntExtra("SELECT_SMILEY_POSITION", 0);
            try {
                // Only category "1" is mapped, taking AppConfig.smileys at the returned position;
                // for any other category num is null, intValue throws, and the catch below skips
                // adding a sticker.
                Integer num = stringExtra2.equalsIgnoreCase("1") ? AppConfig.smileys[intExtra5] : null;
                addDrawableSticker(ContextCompat.getDrawable(getApplicationContext(), num.intValue()));
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for the editor.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Passes the activity as the helper's listener, which is why this class implements
        // SaveHelper.Listener.
        this.mSaveHelper = new SaveHelper(this);
        this.imageGallery = (ImageView) findViewById(R.id.galleryimage);
        this.imageTexture = (ImageView) findViewById(R.id.imagetexture);
        this.imageFrame = (ImageView) findViewById(R.id.imageFrame);
        this.btn_back_texture_button = (ImageView) findViewById(R.id.btn_back_textures);
        this.btn_back_texture_button.setOnClickListener(this);
        this.btn_back_effect_button = (ImageView) findViewById(R.id.btn_back_effects);
        this.btn_back_effect_button.setOnClickListener(this);
        lnr_control_texture = (LinearLayout) findViewById(R.id.layout_textures);
        lnr_control_effects = (LinearLayout) findViewById(R.id.layout_effects);
        EditBox = (RelativeLayout) findViewById(R.id.relative_edit);
        this.frame_main = (FrameLayout) findViewById(R.id.relative_editFrame);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Only the width from these metrics is used, to size the edit area.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = displayMetrics.heightPixels;
        int i2 = displayMetrics.widthPixels;
        this.btnImageTexture = (LinearLayout) findViewById(R.id.btnimagetextureblends);
        this.btnImageTexture.setOnClickListener(this);
        this.btnImageEffects = (LinearLayout) findViewById(R.id.btnimageeffects);
        this.btnImageGallery = (LinearLayout) findViewById(R.id.btngalleryimage);
        this.btnImageCrop = (LinearLayout) findViewById(R.id.btncropimage);
        this.btnImageCrop.setOnClickListener(this);
        this.btnImageGallery.setOnClickListener(this);
        this.btnImageEffects.setOnClickListener(this);
        // Both sides take the screen width, so the edit area is square; a 1080 by 2340 screen
        // gives 1080 by 1080. The requestLayout call applies the new size.
        this.frame_main.getLayoutParams().height = i2;
        this.frame_main.getLayoutParams().width = i2;
        this.frame_main.requestLayout();
        // The static panels and containers are set here; every static helper in this class depends
        // on them.
        StickerView = (RelativeLayout) findViewById(R.id.relative_stickerview);
        this.mRecyclerView_frame = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        this.mRecyclerView_count_effect = (RecyclerView) findViewById(R.id.recyclerViewEffects);
        this.mRecyclerView_layout = (RecyclerView) findViewById(R.id.recyclerViewTextures);
        frame_selection_panel = (LinearLayout) findViewById(R.id.layout_navigation_menu);
        frame_panel = (LinearLayout) findViewById(R.id.layout_frame);
        frame_opacity = (LinearLayout) findViewById(R.id.layout_opacity_shape);
        this.btnControlFrame = (LinearLayout) findViewById(R.id.btn_frameNAVMENU);
        this.btnControlStickers = (LinearLayout) findViewById(R.id.btn_stickerNAVMENU);
        this.btnControlText = (LinearLayout) findViewById(R.id.btn_textNAVMENU);
        this.btnShapePanelBack = (ImageView) findViewById(R.id.btn_back_frame);
        this.btnShapePanelBack = (ImageView) findViewById(R.id.btn_back_frame);
        opacity_shape_seekBar = (SeekBar) findViewById(R.id.seekbar_opacity_shape);
        this.btnControlFrame.setOnClickListener(this);
        this.btnControlStickers.setOnClickListener(this);
        this.btnControlText.setOnClickListener(this);
        this.btnShapePanelBack.setOnClickListener(this);
        frame_selection_panel.setOnClickListener(this);
        frame_panel.setOnClickListener(this);
        EditBox.setOnClickListener(this);
        StickerView.setOnClickListener(this);
        // Filled in display order; position 0 of each list is the no-frame or original tile.
        this.frameList.add(Integer.valueOf(R.drawable.noframes));
        this.frameList.add(Integer.valueOf(R.drawable.customshape1));
        this.frameList.add(Integer.valueOf(R.drawable.customshape2));
        this.frameList.add(Integer.valueOf(R.drawable.customshape3));
        this.frameList.add(Integer.valueOf(R.drawable.customshape4));
        this.frameList.add(Integer.valueOf(R.drawable.customshape5));
        this.frameList.add(Integer.valueOf(R.drawable.customshape6));
        this.frameList.add(Integer.valueOf(R.drawable.customshape7));
        this.frameList.add(Integer.valueOf(R.drawable.customshape8));
        this.frameList.add(Integer.valueOf(R.drawable.customshape9));
        this.frameList.add(Integer.valueOf(R.drawable.customshape10));
        this.textureList.add(Integer.valueOf(R.drawable.noframes));
        this.textureList.add(Integer.valueOf(R.drawable.textures1));
        this.textureList.add(Integer.valueOf(R.drawable.textures2));
        this.textureList.add(Integer.valueOf(R.drawable.textures3));
        this.textureList.add(Integer.valueOf(R.drawable.textures4));
        this.textureList.add(Integer.valueOf(R.drawable.textures5));
        this.textureList.add(Integer.valueOf(R.drawable.textures6));
        this.textureList.add(Integer.valueOf(R.drawable.textures7));
        this.textureList.add(Integer.valueOf(R.drawable.textures8));
        this.textureList.add(Integer.valueOf(R.drawable.textures9));
        this.textureList.add(Integer.valueOf(R.drawable.textures10));
        this.effectList.add(Integer.valueOf(R.drawable.effectoriginal));
        this.effectList.add(Integer.valueOf(R.drawable.effect1));
        this.effectList.add(Integer.valueOf(R.drawable.effect2));
        this.effectList.add(Integer.valueOf(R.drawable.effect3));
        this.effectList.add(Integer.valueOf(R.drawable.effect4));
        this.effectList.add(Integer.valueOf(R.drawable.effect5));
        this.effectList.add(Integer.valueOf(R.drawable.effect6));
        this.effectList.add(Integer.valueOf(R.drawable.effect7));
        this.effectList.add(Integer.valueOf(R.drawable.effect8));
        this.effectList.add(Integer.valueOf(R.drawable.effect9));
        this.effectList.add(Integer.valueOf(R.drawable.effect10));
        this.effectList.add(Integer.valueOf(R.drawable.effect11));
        this.effectList.add(Integer.valueOf(R.drawable.effect12));
        this.effectList.add(Integer.valueOf(R.drawable.effect13));
        this.effectList.add(Integer.valueOf(R.drawable.effect14));
        this.effectList.add(Integer.valueOf(R.drawable.effect15));
        this.effectList.add(Integer.valueOf(R.drawable.effect16));
        this.finishImage = (ImageView) findViewById(R.id.doneimage);
        this.cancelImage = (ImageView) findViewById(R.id.cancelimage);
        this.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.onBackPressed();
            }
        });
        try {
            Intent intent2 = getIntent();
            if (intent2 != null) {
                this.finalUri = intent2.getStringExtra("FINAL_URI");
                // Glide loads the string asynchronously, so the image may appear after onCreate
                // returns.
                Glide.with(this).load(intent2.getStringExtra("FINAL_URI")).into(this.imageGallery);
                if (this.frameList.size() != 0) {
                    // Each adapter shares its list with the activity rather than copying it.
                    this.adapterframe = new FrameAdapter(this);
                    this.mRecyclerView_frame.setAdapter(this.adapterframe);
                }
                if (this.textureList.size() != 0) {
                    this.adapterlayout = new TextureAdapter(this);
                    this.mRecyclerView_layout.setAdapter(this.adapterlayout);
                }
                if (this.effectList.size() != 0) {
                    this.adapter = new EffectAdapter(this);
                    this.mRecyclerView_count_effect.setAdapter(this.adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Three separate managers are needed because a LayoutManager can serve only one
        // RecyclerView; 0 is the horizontal orientation, and false means not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), 0, false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getApplicationContext(), 0, false);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getApplicationContext(), 0, false);
        this.mRecyclerView_layout.setLayoutManager(linearLayoutManager);
        this.mRecyclerView_frame.setLayoutManager(linearLayoutManager2);
        this.mRecyclerView_count_effect.setLayoutManager(linearLayoutManager3);
        this.finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the save request is only logged, with no message to the user.
                SplashActivity.disablefor1sec(EditActivity.this.finishImage);
                Utils.func_play_sound(EditActivity.this);
                try {
                    EditActivity.this.mSaveHelper.requestSave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows frameList tiles; each row click is wrapped in a FrameClickListener carrying this
     * adapter and the row position.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList<Integer> data;

        public FrameAdapter(Context context2) {
            this.context = context2;
            this.data = EditActivity.this.frameList;
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // All three adapters inflate the same gallery_frame_row layout and look up the same
            // image view id.
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_frame_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
            // Glide accepts the Integer as a drawable resource id.
            Glide.with(this.context).load(this.data.get(i)).into(frameViewHolder.imageView);
            // A new listener is built on every bind, so it always carries the position the row is
            // bound to now.
            frameViewHolder.itemView.setOnClickListener(new FrameClickListener(this, i));
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public FrameViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Same pattern as FrameAdapter over effectList, with clicks going to EffectClickListener.
     */
    public class EffectAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList<Integer> data;

        public EffectAdapter(Context context2) {
            this.context = context2;
            this.data = EditActivity.this.effectList;
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
            Glide.with(this.context).load(this.data.get(i)).into(effectViewHolder.imageView);
            effectViewHolder.itemView.setOnClickListener(new EffectClickListener(this, i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_frame_row, viewGroup, false));
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public EffectViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Same pattern as FrameAdapter over textureList, with clicks going to TextureClickListener.
     */
    public class TextureAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList<Integer> data;

        public TextureAdapter(Context context2) {
            this.context = context2;
            this.data = EditActivity.this.textureList;
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TextureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_frame_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            TextureViewHolder textureViewHolder = (TextureViewHolder) holder;
            Glide.with(this.context).load(this.data.get(i)).into(textureViewHolder.imageView);
            textureViewHolder.itemView.setOnClickListener(new TextureClickListener(this, i));
        }

        public class TextureViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public TextureViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Opens the system image picker for external images under request code 1; if no activity can
     * handle the intent, the exception is logged and a toast is shown.
     */
    public final void openGallery() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Only direct children of EditBox that implement Selectable are deselected; nested views are
     * not searched.
     */
    public static void deselectEditBox() {
        for (int i = 0; i < EditBox.getChildCount(); i++) {
            if (EditBox.getChildAt(i) instanceof Selectable) {
                ((Selectable) EditBox.getChildAt(i)).deselect();
            }
        }
    }

    /**
     * Only children of StickerView that are DrawableStickers are touched, so text stickers are
     * left to func_deselectTextView.
     */
    public static void deselectStickerView() {
        for (int i = 0; i < StickerView.getChildCount(); i++) {
            if (StickerView.getChildAt(i) instanceof DrawableSticker) {
                ((DrawableSticker) StickerView.getChildAt(i)).deselect();
            }
        }
    }

    /**
     * Calls selectedit_other on each ResizableView child; an exception stops the loop and is only
     * logged.
     */
    public static void func_deselectTextView() {
        try {
            for (int i = 0; i < StickerView.getChildCount(); i++) {
                if (StickerView.getChildAt(i) instanceof ResizableView) {
                    ((ResizableView) StickerView.getChildAt(i)).selectedit_other();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static counterpart of the text branch in onActivityResult. The click listener reads
     * the tapped view, so it disables the text sticker that was tapped.
     */
    public static void addTextSticker(Context context, String str, int i, int i2, int i3, boolean z, int i4, boolean z2) {
        try {
            CurrentSelectedView = new TextSticker(context, opacity_shape_seekBar, frame_opacity, frame_selection_panel, frame_panel);
            CurrentSelectedView.settext(str);
            CurrentSelectedView.settextcolor(i);
            CurrentSelectedView.settypeface(Typeface.createFromAsset(context.getAssets(), "style/" + BitmapUtils.fontFiles[i2]));
            CurrentSelectedView.setPattern(i3, z);
            CurrentSelectedView.setShader(i4, z2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(13, -1);
            StickerView.addView(CurrentSelectedView, layoutParams);
            CurrentSelectedView.setId(textViewId);
            // Shares textViewId with the onActivityResult text path, so ids keep counting no
            // matter which path added the sticker.
            totalAddedText = true;
            textViewId++;
            refreshSelections();
            CurrentSelectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.disablefor1sec(view);
                    EditActivity.totalSelected = false;
                    // A tap on this sticker closes the opacity panel if it is visible (0) and
                    // brings back the main menu before all selections are cleared.
                    if (EditActivity.frame_opacity.getVisibility() == 0) {
                        EditActivity.frame_opacity.setVisibility(8);
                        EditActivity.frame_selection_panel.setVisibility(0);
                    }
                    EditActivity.refreshSelections();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a picture sticker with default layout parameters and gives it the next currentViewId;
     * any failure is logged and no sticker is added.
     */
    public final void addDrawableSticker(Drawable drawable) {
        try {
            this.drawableSticker = new DrawableSticker(this, drawable, opacity_shape_seekBar, frame_selection_panel, frame_opacity, frame_panel);
            StickerView.addView(this.drawableSticker);
            totalAddedSticker = true;
            this.drawableSticker.setId(this.currentViewId);
            this.currentViewId++;
            refreshSelections();
            // Same tap handling as the text sticker listener, but without temporarily disabling
            // the view.
            this.drawableSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity.totalSelected = false;
                    if (EditActivity.frame_opacity.getVisibility() == 0) {
                        EditActivity.frame_opacity.setVisibility(8);
                        EditActivity.frame_selection_panel.setVisibility(0);
                    }
                    EditActivity.refreshSelections();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpacityChanged(int i) {
    }

    @Override
    public void onRequest(int i) {
        // Code 200 opens the gallery; every other code is ignored.
        if (i == 200) {
            openGallery();
        }
    }

    /**
     * The position comes from a frame row click; an out-of-range index throws inside the try and
     * shows the error toast instead.
     */
    public final void setFrame(int i) {
        try {
            Glide.with(this).load(this.frameList.get(i)).into(this.imageFrame);
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Same as setFrame but for textureList and the texture overlay view.
     */
    public final void setTexture(int i) {
        try {
            Glide.with(this).load(this.textureList.get(i)).into(this.imageTexture);
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public void func_clearSelection(int i) {
    }

    @Override
    public void onFinish() {
        try {
            // finish only marks the activity to close, so the capture and the start of
            // FinalActivity below still run.
            finish();
            // Every sticker is deselected first, so the views are in their unselected state when
            // rendered.
            deselectEditBox();
            func_deselectTextView();
            deselectStickerView();
            // Flattens the square edit area and sticker layer into one bitmap and passes it on
            // through a static field instead of an intent extra.
            BitmapUtils.finalBitmap = BitmapUtils.createBitmapFromViews(this.frame_main, StickerView);
            startActivity(new Intent(this, FinalActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the static savedBitmaps list, and frameList, only when savedBitmaps holds
        // anything.
        if (BitmapUtils.savedBitmaps.size() != 0) {
            BitmapUtils.savedBitmaps.clear();
            this.frameList.clear();
        }
    }
}
