/*
 * Shows the e-cards of one category in a swipeable pager, each page loading its card's GIF with
 * Glide, and lets the user send the card's video through a share sheet aimed at any app or at one
 * fixed app package. The card list is read once from the database in onCreate using the "cat_id"
 * extra, and the pager opens on the "pos" extra. Each share button first looks for a copy already
 * saved in the app's media folder; if none is found, an AsyncTask downloads the video there
 * through storeVid and then sends it. The field filename carries the name from the click handler
 * into storeVid and on to onPostExecute, where null means the download failed. Home and exit
 * buttons leave the screen, and the ad view follows the activity lifecycle.
 */
package com.bravitec;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OldUI_ViewEcards extends Activity {
    /**
     * Cards of the chosen category; pager positions index straight into this list, and the
     * adapter's page count is its size.
     */
    List<Ecard> tempEcards;
    ConnectionMonitorImages dbsource;
    /**
     * pos is the page to open on and cat_id picks the category; both fall back to 0 when the
     * intent lacks the extra.
     */
    int pos, cat_id;
    ImageButton whatsapp, fb, share;
    AdView adView;
    CardAdapter adapter;
    ViewPager pager;
    AdRequest adRequest;
    Button exit, home;
    /**
     * Shared state across one share action: the click handler sets the bare card name, the getFile
     * overloads and storeVid replace it with a full path, and storeVid sets it to null on failure,
     * which each task's onPostExecute checks.
     */
    String filename;
    ConnectionDetector connection;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this storage request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oldui_viewcard);
        // Only write access is checked, but read and write are requested together; the request is
        // asynchronous, so the rest of onCreate runs without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);

        }
        adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        pager = (ViewPager) this.findViewById(R.id.pager);
        pos = this.getIntent().getIntExtra("pos", 0);
        cat_id = this.getIntent().getIntExtra("cat_id", 0);
        dbsource = new ConnectionMonitorImages(this.getApplicationContext());
        tempEcards = new ArrayList<>();
        // The database is opened just for this one query and closed straight after; the list must
        // be filled before the adapter is set because getCount reads its size.
        dbsource.openDatabse();
        tempEcards = dbsource.getECatPreview(cat_id);
        dbsource.closeDatabse();
        adapter = new CardAdapter();
        pager.setAdapter(adapter);
        // Must follow setAdapter, since the page index is resolved against the adapter's pages.
        pager.setCurrentItem(pos, true);
        connection = new ConnectionDetector(getApplicationContext());
        share = (ImageButton) findViewById(R.id.share);
        fb = (ImageButton) findViewById(R.id.facebook);
        whatsapp = (ImageButton) findViewById(R.id.watsapp);

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The card's GIF URL is cut to its last path segment without extension and used as
                // the key for the saved video, e.g. "a/b/birthday12.gif" gives "birthday12".
                String tempFileName = getFileName(tempEcards.get(pager
                        .getCurrentItem()).getEcard_gif());
                System.out.println("Temp file name " + tempFileName);
                filename = tempFileName;
                // Returns the full path of a saved file whose path contains the name, or null, in
                // which case the video has to be downloaded first.
                String existingFile = getFile(filename);
                if (existingFile != null) {
                    filename = existingFile;
                    System.out.println("Filename after download" + filename);
                    File file = new File(filename);
                    // The authority is the package name plus ".provider"; it must match a
                    // FileProvider declared for this folder, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri src = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                            getApplicationContext().getPackageName() + ".provider", file);
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_STREAM, src);
                    i.setType("video/*");
                    // Lets whichever app receives the intent read the content URI without needing
                    // storage permission itself.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Select app"));
                } else {
                    // The name passed to execute is not read by the task; doInBackground uses the
                    // filename field and the pager's current item instead.
                    if (connection.isConnectingToInternet())
                        new ShareTask().execute(filename);
                    else
                        Toast.makeText(OldUI_ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                }


            }
        });

        fb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same flow as the share button, except the outgoing intent is limited to one
                // package.
                String tempFileName = getFileName(tempEcards.get(pager
                        .getCurrentItem()).getEcard_gif());
                System.out.println("Temp file name " + tempFileName);
                filename = tempFileName;
                String existingFile = getFile(filename);
                if (existingFile != null) {
                    filename = existingFile;
                    System.out.println("Filename after download" + filename);
                    File file = new File(filename);
                    Uri src = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                            getApplicationContext().getPackageName() + ".provider", file);
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setPackage("com.facebook.katana");
                    i.putExtra(Intent.EXTRA_STREAM, src);
                    i.setType("video/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Select app"));
                } else {
                    if (connection.isConnectingToInternet())
                        new FBTask().execute(filename);
                    else
                        Toast.makeText(OldUI_ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                }


            }
        });

        whatsapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same flow again, with the intent limited to a different package.
                String tempFileName = getFileName(tempEcards.get(pager
                        .getCurrentItem()).getEcard_gif());
                System.out.println("Temp file name " + tempFileName);
                filename = tempFileName;
                String existingFile = getFile(filename);
                if (existingFile != null) {
                    filename = existingFile;
                    System.out.println("Filename after download" + filename);
                    File file = new File(filename);
                    Uri src = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                            getApplicationContext().getPackageName() + ".provider", file);
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setPackage("com.whatsapp");
                    i.putExtra(Intent.EXTRA_STREAM, src);
                    i.setType("video/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Select app"));
                } else {
                    if (connection.isConnectingToInternet())
                        new WhatsappTask().execute(filename);
                    else
                        Toast.makeText(OldUI_ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                }

            }
        });
        home = (Button) findViewById(R.id.home);
        home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Config.loc is reset before leaving, whichever branch is taken.
                Config.loc = 0;
                // With ads on, what happens next is left to Loading.showAds and this activity is
                // not finished here.
                if (Config.isShowads()) {
                    Loading.showAds();
                } else {
                    FlurryAgent.logEvent("Home from final SMS page");
                    Intent intent = new Intent(OldUI_ViewEcards.this,
                            OldUI_Home.class);
                    // NEW_TASK with CLEAR_TASK starts OldUI_Home as the root of a fresh task, so
                    // this screen and anything below it are dropped from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        });

        exit = (Button) findViewById(R.id.exit);
        exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FlurryAgent.logEvent("Click on exit - Final SMS page");
                // The analytics session is closed before the process is killed below, while the
                // event logged above can still be recorded.
                FlurryAgent.onEndSession(getApplicationContext());

                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();

                // finish only ends this activity; killing the own process ends the whole app after
                // the launcher has been brought forward.
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });


    }


    /**
     * Pausing the ad view while the activity is paused stops its background work.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards teardown if setup did not reach the ad view.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * With no "/" the start index is 0; with no "." lastIndexOf gives -1 and substring throws, as
     * it does when the last dot comes before the last slash, e.g. "a.b/card".
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    // Returns the path of an already saved media file whose path contains the given name, or null.
    private String getFile(String filename) {
        // Looks in the same folder that getFile(String, boolean) writes into, so a downloaded
        // video is found on the next click.
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
        // startsWith also accepts the read-only mounted state, since its constant begins with the
        // plain mounted one.
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    , this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");

        } else {
            // Without mounted storage, the lookup falls back to a folder under the public Pictures
            // directory.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES) + "/" + this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");
        }

        boolean exists = mediaStorageDir.exists();
        String fileExist = null;
        // listFiles returns null when the path is not a readable directory, hence the extra check
        // before looping.
        if (exists && mediaStorageDir.listFiles() != null) {
            for (File file : mediaStorageDir.listFiles()) {
                // A substring match on the whole path, so "card1" also matches "card12.mp4"; when
                // several files match, the last one listed is returned.
                if (file.getAbsolutePath().contains(filename)) {
                    fileExist = file.getAbsolutePath();
                }
            }
        }
        return fileExist;

    }


    /**
     * Builds the target file for a download, creating the folder if needed and returning null if
     * that fails; it expects filename to hold the bare card name and leaves the full path in it.
     */
    private File getFile(String vidUrl, boolean isVideo) {
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            if (!isVideo)
                mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                        , this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");
            else
                mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                        , this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                return null;
            }
        } else {
            if (!isVideo)
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");
            else
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        , this.getString(R.string.app_name) + "/" + this.getString(R.string.app_name) + " Media");

            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                return null;
            }

        }
        // Either way the saved name gets ".mp4", e.g. "birthday12" becomes "birthday12.mp4".
        if (vidUrl.contains(".mp4")) {
            filename = filename + ".mp4";
        } else {
            filename = filename + ".mp4";
        }

        System.out.println("File Name " + filename);

        File file = new File(mediaStorageDir.getPath() + File.separator
                + filename);
        System.out.println(mediaStorageDir.getPath() + File.separator
                + filename);
        // From here filename holds the full path, which the task's onPostExecute turns into a
        // content URI.
        filename = file.toString();

        return file;
    }

    /**
     * Shows a non-cancellable progress dialog, downloads the current card's video on a worker
     * thread, then sends it to one fixed package.
     */
    class WhatsappTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OldUI_ViewEcards.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // The card is taken from the pager's current item at the time the background work
            // runs.
            storeVid(tempEcards.get(pager.getCurrentItem()).getEcard_vid());
            // The result is unused; success or failure reaches onPostExecute only through the
            // filename field.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            // storeVid clears filename when the download or file setup throws.
            if (filename == null) {
                Toast.makeText(OldUI_ViewEcards.this, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }


            System.out.println("Filename after download" + filename);
            File file = new File(filename);
            Uri uri = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                    getApplicationContext().getPackageName() + ".provider", file);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setPackage("com.whatsapp");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setType("video/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, "Select app"));
        }
    }

    /**
     * Same download-then-send sequence as WhatsappTask, targeting another fixed package.
     */
    class FBTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OldUI_ViewEcards.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            storeVid(tempEcards.get(pager.getCurrentItem()).getEcard_vid());
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            if (filename == null) {
                Toast.makeText(OldUI_ViewEcards.this, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }

            File file = new File(filename);
            Uri uri = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                    getApplicationContext().getPackageName() + ".provider", file);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setPackage("com.facebook.katana");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setType("video/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, "Select app"));
        }
    }

    /**
     * Same download-then-send sequence, but the intent names no package, so the chooser offers
     * every app that accepts video.
     */
    class ShareTask extends AsyncTask<String, String, String> {


        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OldUI_ViewEcards.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            storeVid(tempEcards.get(pager.getCurrentItem()).getEcard_vid());
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            progressDialog.dismiss();
            if (filename == null) {
                Toast.makeText(OldUI_ViewEcards.this, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }

            File file = new File(filename);
            Uri uri = FileProvider.getUriForFile(OldUI_ViewEcards.this,
                    getApplicationContext().getPackageName() + ".provider", file);

            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setType("video/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, "Select app"));
        }
    }

    /**
     * Runs on the worker thread: if a saved copy matching filename exists its path is used,
     * otherwise the video URL is streamed into a new file in the media folder.
     */
    private void storeVid(String vidUrl) {
        // At this point filename still holds the bare card name set by the click handler.
        String fileUrl = getFile(filename);
        if (fileUrl == null) {
            File file = null;
            try {
                URL url = new URL(vidUrl);
                // A null return when the folder cannot be created makes the next line throw, which
                // the catch below turns into filename = null.
                file = getFile(vidUrl, false);
                System.out.println("FILE to save vid "
                        + file.getAbsolutePath());
                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                // Try-with-resources closes both streams, and closing the buffered stream also
                // closes the connection's input stream; the 5 KB buffer matches the read chunk.
                try (BufferedInputStream bis = new BufferedInputStream(is, 5 * 1024);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte data[] = new byte[5 * 1024];
                    int cnt;
                    // read returns up to 5120 bytes per call and -1 at end of stream; only the cnt
                    // bytes actually read are written.
                    while ((cnt = bis.read(data)) != -1) {
                        fos.write(data, 0, cnt);
                    }
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // no part of it is kept to be taken for the card later, and nothing is shared
                if (file != null)
                    file.delete();
                filename = null;
            }
        } else
            filename = fileUrl;
    }

    /**
     * Builds one page per card on demand; the inflated view itself is the key object ViewPager
     * tracks for each page.
     */
    class CardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tempEcards.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated with attachToRoot false so the view can be added to the container
            // explicitly below.
            View v = getLayoutInflater().inflate(R.layout.oldui_gifpager_iterm,
                    container, false);

            Uri imgUri = Uri.parse(tempEcards.get(position).getEcard_gif());
            ImageView imageView = (ImageView) v.findViewById(R.id.gifview);
            // Glide loads the GIF URL and caches the transformed result on disk; both listener
            // callbacks return false, so Glide's normal success and error handling on the target
            // still runs.
            Glide.with(OldUI_ViewEcards.this)
                    .load(imgUri)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .listener(new RequestListener<Uri, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);

            // The returned view is what isViewFromObject and destroyItem later receive as the page
            // object.
            container.addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only its own view, since instantiateItem returns the view as the key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called when a page leaves the pager's kept range; removing the view lets it be
            // garbage collected.
            container.removeView((View) object);
        }

        /**
         * No adapter state is restored, because pages are rebuilt from tempEcards.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves nothing across configuration changes.
            return null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Neither outcome changes any state; storage access is simply attempted later when a share
        // button is pressed.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

}
