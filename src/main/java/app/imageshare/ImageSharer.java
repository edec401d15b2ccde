/*
 * Writes a bitmap to storage and hands it to other apps, chosen by a one-character action code.
 * setImage stores the bitmap and code in shared fields and starts ImageSetTask. The task's
 * onPreExecute shows a non-cancelable progress dialog, doInBackground routes the code to one
 * worker method, and onPostExecute turns the worker's "true"/"false" reply into a toast and
 * dismisses the dialog. Code 1 saves a timestamped PNG and has the media scanner index it, 3
 * inserts the image into the media store and opens an attach-data chooser, and 2 and 4 to 7 write
 * a cache PNG and send it through a FileProvider URI. The task reads the bitmap field, so setImage
 * must set it before the task runs.
 */
package app.imageshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import core.ui.ToastUtils;
import app.resources.AppStringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ImageSharer {

    /**
     * Created in onPreExecute and dismissed in onPostExecute; it stays null until the first task
     * starts.
     */
    public ProgressDialog pd;
    public Activity activity;
    public Bitmap bitmap;
    public String action = "";
    public String folderName = "";
    public String shareText = "";
    /**
     * Copied from folderName in the constructor and used as the base name of the cache PNG; e.g. a
     * folderName of Cards gives Cards.png.
     */
    public String fileName = "";

    public ImageSharer(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
        this.shareText = shareText;
        fileName = folderName;
    }

    /**
     * Stores the bitmap and action code, then starts a new ImageSetTask with that code; a null
     * bitmap shows a toast instead of running the task. A null action makes equalsIgnoreCase
     * throw, and the catch turns that into the error_went_wrong toast.
     */
    public void setImage(Bitmap bitmap, String action) {
        try {
            this.bitmap = bitmap;
            this.action = action;

            if (this.bitmap != null) {
                //Set Image
                if (this.action.equalsIgnoreCase("3")) {
                    new ImageSetTask().execute("3");
                } else {
                    new ImageSetTask().execute(this.action);
                }
            } else {
                Toast.makeText(activity, "ImageSet else imageSetTask ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToastUtils.show(activity, AppStringIds.error_went_wrong);
        }
    }

    //Set As/Save/Share/Shareto  Image...
    public class ImageSetTask extends AsyncTask<String, Void, String[]> {

        /**
         * Runs off the UI thread and returns {code, reply}. The reply is the worker's "true" or
         * "false", "false" if the worker throws, and null for a code outside 1 to 7; e.g. "8"
         * yields {"8", null}.
         */
        @Override
        protected String[] doInBackground(String... word) {
            String[] result = new String[2];
            try {
                // The code is echoed in slot 0 so onPostExecute can choose its message from the
                // result alone, without reading the action field.
                result[0] = word[0];
                switch (word[0]) {
                    case "1":
                        result[1] = saveToGallery(bitmap);
                        break;
                    case "2":
                        result[1] = shareImage(bitmap);
                        break;
                    case "3":
                        result[1] = setAs(bitmap);
                        break;
                    case "4":
                        result[1] = shareToFacebook(bitmap);
                        break;
                    case "5":
                        result[1] = shareToMessenger(bitmap);
                        break;
                    case "6":
                        result[1] = shareToInstagram(bitmap);
                        break;
                    case "7":
                        result[1] = shareToWhatsapp(bitmap);
                        break;
                }
            } catch (Exception e) {
                Log.d("ImageSetAsyncTask", "" + e);
                result[1] = "false";
            }
            return result;
        }

        /**
         * Runs on the UI thread before doInBackground; setCancelable(false) keeps the dialog up
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(activity);
            pd.setMessage("Please wait..");
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * Runs on the UI thread with doInBackground's array. Code 1 toasts on both outcomes, codes
         * 2 and 4 to 7 toast only on "false", and code 3 shows nothing. An unknown code matches no
         * case, so its null reply is never read.
         */
        @Override
        protected void onPostExecute(String[] result) {
            try {
                switch (result[0]) {
                    case "1":
                        if (result[1].equalsIgnoreCase("true")) {
                            ToastUtils.show(activity, AppStringIds.msg_save_image);
                        } else {
                            ToastUtils.show(activity, AppStringIds.msg_not_saved);
                        }
                        break;
                    case "2":
                        if (result[1].equalsIgnoreCase("false")) {
                            ToastUtils.show(activity, AppStringIds.msg_not_shared);
                        }
                        break;
                    case "3":
                        break;
                    case "4":
                        if (result[1].equalsIgnoreCase("false")) {
                            ToastUtils.show(activity, AppStringIds.msg_not_shared);
                        }
                        break;
                    case "5":
                        if (result[1].equalsIgnoreCase("false")) {
                            ToastUtils.show(activity, AppStringIds.msg_not_shared);
                        }
                        break;
                    case "6":
                        if (result[1].equalsIgnoreCase("false")) {
                            ToastUtils.show(activity, AppStringIds.msg_not_shared);
                        }
                        break;
                    case "7":
                        if (result[1].equalsIgnoreCase("false")) {
                            ToastUtils.show(activity, AppStringIds.msg_not_shared);
                        }
                        break;
                }
            } catch (Exception e) {
                ToastUtils.show(activity, AppStringIds.error_went_wrong);
            }

            // Dismissal sits outside the try, so the dialog closes even when a toast call throws.
            if (pd.isShowing())
                pd.dismiss();
        }
    }


    // Save the image into Mobile
    public final String saveToGallery(Bitmap img) {
        // Writes the bitmap as a PNG under folderName on external storage and returns "true". It
        // returns "false" for a null bitmap, a folder that cannot be created, or any failure while
        // writing.
        if (img != null) {
            try {
                File folder;
                File outputFile;
                if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
                    folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
                }
                //if the directory does not exists then create it a new one
                boolean success = true;
                // mkdirs also creates missing parent directories; if it returns false, no file is
                // written and the method falls through to "false".
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                if (success) {
                    Calendar c = Calendar.getInstance();
                    // The name carries the current epoch milliseconds, so saves made at different
                    // times get distinct files; e.g. 12345 gives Image_12345.png.
                    outputFile = new File(folder.getAbsolutePath() + File.separator + "Image_" + c.getTimeInMillis() + ".png");
                    outputFile.createNewFile();

                    // Encoding fully into memory first means an OutOfMemoryError from compress or
                    // toByteArray happens before the output stream is opened.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality argument of 100 for
                    // this format.
                    img.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    FileOutputStream fo = new FileOutputStream(outputFile);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }

                    // The media scanner adds the written file to the gallery; the media store
                    // refuses a row whose DATA path the app sets itself (API 30+).
                    MediaScannerConnection.scanFile(activity, new String[]{outputFile.getAbsolutePath()}, new String[]{"image/png"}, null);
                    return "true";
                }
            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();
                final int msgId = AppStringIds.error_space;
                // This runs inside doInBackground, so the message is posted to the UI thread
                // through ShowMessageRunnable; the method then returns "false".
                activity.runOnUiThread(new ShowMessageRunnable(this, msgId));
            } catch (Exception e) {
                // Other exceptions are only printed and also end in "false", which onPostExecute
                // reports as msg_not_saved.
                e.printStackTrace();
            }
        }
        return "false";
    }


//Set as image Using gallery....
    public final String setAs(Bitmap bitmap) {
        // Inserts the bitmap into the media store, then offers the resulting URI to other apps
        // through ACTION_ATTACH_DATA. Any exception thrown here is caught by doInBackground, and
        // code 3 shows no message either way.
        if (bitmap != null) {
            Uri tmpUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", null));
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // Lets the chosen app read the content URI without holding a storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(tmpUri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // Request code 200 is what the activity's onActivityResult receives when this chooser
            // flow returns.
            activity.startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
            return "true";
        } else return "false";
    }


    //Share Image using any of app
    public final String shareImage(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // Every share reuses one fixed name, so each share overwrites the previous cache
                // file.
                File file = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    // Closing in finally releases the file handle even when compress or flush
                    // throws.
                    fOut.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the paths configured for that authority; the catch below then returns
                // "false", shown as msg_not_shared.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.velnedor.provider", file));
                activity.startActivity(Intent.createChooser(intent, "Share photo"));
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }


    /**
     * Same steps as shareImage, but setPackage restricts the intent to one named package. If that
     * package is not installed, the chooser offers no app and the method still returns "true".
     */
    public final String shareToFacebook(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File file = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.velnedor.provider", file));
                activity.startActivity(Intent.createChooser(intent, "Share photo"));
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }

    /**
     * Same steps as shareToFacebook, with a different target package.
     */
    public final String shareToInstagram(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File file = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.instagram.android");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.velnedor.provider", file));
                activity.startActivity(Intent.createChooser(intent, "Share photo"));
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }


    /**
     * Same steps as shareToFacebook, with a different target package.
     */
    public final String shareToWhatsapp(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File file = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.velnedor.provider", file));
                activity.startActivity(Intent.createChooser(intent, "Share photo"));
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }

    /**
     * Same steps as shareToFacebook, with a different target package, plus an error-level log line
     * before the intent is built.
     */
    public final String shareToMessenger(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File file = new File(activity.getExternalCacheDir(), fileName + ".png");
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                Log.e("ShareImage", "messenger");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.facebook.orca");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.velnedor.provider", file));
                activity.startActivity(Intent.createChooser(intent, "Share photo"));
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }


}
