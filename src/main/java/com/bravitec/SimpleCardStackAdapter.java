/*
 * Binds each card of a swipeable stack to one of three content kinds, video e-cards, images and
 * text messages, or to a native ad, and wires the card's share, save, copy and favourite buttons.
 * getCardView chooses the kind from the model's flags, tints the card by position, and installs
 * listeners that check the storage permission before touching files. Slow work runs in AsyncTask
 * subclasses that fetch a bitmap through Glide or stream a video to external storage. Each task
 * then hands the file to a share intent through a FileProvider content URI. The fields filename,
 * uri, img and intask are shared scratch state between listeners, helpers and tasks, so each flow
 * must set them before the helper that reads them.
 */
package com.bravitec;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * getCardView is the entry point the stack calls. The private helpers and inner tasks serve the
 * listeners it installs, and they pass results through instance and static fields rather than
 * return values.
 */
public final class SimpleCardStackAdapter extends CardStackAdapter {

    /**
     * Consulted by the e-card share buttons only when no cached copy exists; without a connection
     * a toast is shown instead of starting a download task.
     */
    ConnectionDetector detector;
    /**
     * Working file name shared by every save and share flow. A caller sets a base name; getFile,
     * getGIFFile or storeImage then appends an extension and, for a new file, replaces it with the
     * full path. The tasks' onPostExecute read it back. After storeVid, a null value means the
     * download failed.
     */
    String filename;
    Context context;
    /**
     * Most recent bitmap fetched by a task or rendered by createLayout. It is static, so all
     * adapter instances share it. Each producer overwrites it just before saveToSD reads it, so
     * within one flow the write must come before the read.
     */
    static Bitmap img;
    /**
     * Loaded once per adapter from the app's assets and applied both to the text on the card and
     * to the rendered share image, so the two look the same.
     */
    private final Typeface font2;
    /**
     * Guard for the image tasks: set to true in onPreExecute and back to false in onPostExecute,
     * and the image share buttons only start a task while it is false. It is static, so one
     * running task holds off those buttons on every card and adapter. The e-card video tasks
     * neither set nor check it.
     */
    static boolean intask = false;
    private static int hig_r, wid_r;
    /**
     * Colour resource picked from position % 8 in getCardView and used by createLayout as the
     * background of the rendered message. It holds the choice made for whichever card was bound
     * last.
     */
    int color;
    /**
     * Source URL of the image being saved. saveToSD(Bitmap, boolean) passes it to storeImage,
     * which picks the file extension and compression format from it, so the tasks assign it before
     * that call.
     */
    String uri;
    /**
     * Store for favourite text messages. Each favourite click opens it, makes one addtoFavourites
     * call and closes it again, instead of keeping it open between clicks.
     */
    ConnectionMonitor smsdb;
    /**
     * Store for favourite images, opened and closed around a single addFav call in the same way.
     */
    ConnectionMonitorImages imagedb;
    /**
     * Text view of the card bound most recently. getCardView reassigns it on each bind, and the
     * delayed scroll animation reads it when it runs.
     */
    TextView txtView;

    /**
     * Builds the per-adapter resources once, so binding a card does not repeat this work: the
     * connection checker, the message typeface and both favourite stores.
     */
    public SimpleCardStackAdapter(Context mContext) {
        super(mContext);
        context = mContext;
        detector = new ConnectionDetector(context);

        // createFromAsset throws when the font file is absent from the assets, so a missing font
        // fails the adapter's construction rather than a later bind.
        font2 = Typeface.createFromAsset(context.getAssets(), "fonts/Gabriola.ttf");
        smsdb = new ConnectionMonitor(getContext());
        imagedb = new ConnectionMonitorImages(getContext());
    }

    /**
     * Returns convertView filled in for the card at position, inflating std_card_inner only when
     * the stack passes no view to reuse. A reused view keeps the visibility and listeners of its
     * previous card, so each branch sets the visibility of the parts it shows and replaces the
     * listeners of the buttons it offers. card_flag selects the e-card branch; otherwise img_flag
     * selects the image branch; any other model is a text message. Each branch first compares its
     * content value with the ad marker before showing content.
     */
    public View getCardView(final int position, CardModel model, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.std_card_inner, parent, false);
        }

        final ImageButton smsbtn = (ImageButton) convertView.findViewById(R.id.sms);
        final ImageButton whatsapp = (ImageButton) convertView.findViewById(R.id.whatsapp);
        final ImageButton fb = (ImageButton) convertView.findViewById(R.id.fb);
        final ImageButton save = (ImageButton) convertView.findViewById(R.id.save);
        final ImageButton copy = (ImageButton) convertView.findViewById(R.id.copy);
        final ImageButton share = (ImageButton) convertView.findViewById(R.id.share);
        final ImageButton fav = (ImageButton) convertView.findViewById(R.id.ad_fav);

        final RelativeLayout imagebg = (RelativeLayout) convertView.findViewById(R.id.image);
        final RelativeLayout adContainer = (RelativeLayout) convertView.findViewById(R.id.ad_con);
        final LinearLayout options = (LinearLayout) convertView.findViewById(R.id.optiobs);
        final ScrollView sv = (ScrollView) convertView.findViewById(R.id.txtscroll);
        txtView = (TextView) convertView.findViewById(R.id.description);
        final FrameLayout img_con = (FrameLayout) convertView.findViewById(R.id.img_con);
        final FrameLayout gif_con = (FrameLayout) convertView.findViewById(R.id.gif_con);
        sv.setDrawingCacheEnabled(true);

        // Eight-step palette by position: the header gets one colour and color gets another for
        // images rendered from messages. For position 10, 10 % 8 = 2, so the header is green and a
        // shared message image is pink. Position 8 starts the cycle again with orange and purple.
        switch (position % 8) {
            case 0:
                imagebg.setBackgroundResource(R.color.orange);
                color = R.color.purple;
                break;

            case 1:
                imagebg.setBackgroundResource(R.color.pink);
                color = R.color.orange;
                break;

            case 2:
                imagebg.setBackgroundResource(R.color.green);
                color = R.color.pink;
                break;

            case 3:
                imagebg.setBackgroundResource(R.color.purple);
                color = R.color.green;
                break;

            case 4:
                imagebg.setBackgroundResource(R.color.red);
                color = R.color.purple;
                break;

            case 5:
                imagebg.setBackgroundResource(R.color.teal);
                color = R.color.red;
                break;

            case 6:
                imagebg.setBackgroundResource(R.color.brown);
                color = R.color.teal;
                break;

            case 7:
                imagebg.setBackgroundResource(R.color.purple);
                color = R.color.brown;
                break;
        }
        // E-card branch: the card shows a still preview from getEcard_gif, and every share button
        // works on the video file named by getEcard_vid.
        if (model.isCard_flag()) {
            if (model.getEcard().getEcard_gif() == "Ads") {
                // Ad slot: the share row is hidden and a native ad view 300 high is rendered into
                // adContainer.
                adContainer.setVisibility(View.VISIBLE);
                options.setVisibility(View.GONE);
                // nextNativeAd() may return null when no ad is ready. loadAds() is then called so
                // that a later bind can get one, and this bind renders nothing new into the
                // container.
                NativeAd ad = AppSettings.manager.nextNativeAd();
                if (ad != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    options.setVisibility(View.GONE);
                    fav.setVisibility(View.GONE);
                    // Clearing first keeps a reused container from holding the previous card's ad
                    // next to the new one.
                    adContainer.removeAllViews();
                    adContainer.addView(NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300));
                } else
                    AppSettings.manager.loadAds();
            } else if ((model.getEcard().getEcard_gif() != "Ads")) {
                // E-cards offer only the WhatsApp, Facebook and generic share buttons. Copy, SMS,
                // save and favourite are hidden, and img_con replaces gif_con for the preview.
                copy.setVisibility(View.GONE);
                smsbtn.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                options.setVisibility(View.VISIBLE);
                fav.setVisibility(View.GONE);
                gif_con.setVisibility(View.GONE);
                img_con.setVisibility(View.VISIBLE);
                final FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.img_con);
                frameLayout.setVisibility(View.VISIBLE);
                final ImageView thumb = (ImageView) convertView.findViewById(R.id.pic_img);
                // The preview value is parsed as a URI before Glide loads it, while the image
                // branch passes its string to Glide directly.
                Glide.with(context).load(Uri.parse(model.getEcard().getEcard_gif())).into(thumb);

                whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("ECards WhatsApp click");
                        try {
                            // Storage is a runtime permission from Android 6 (API 23), so only
                            // those versions check it here. Older versions grant it at install
                            // time and go straight to the share.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The Snackbar stays until dismissed. Its action opens this app's
                                // page in the system settings, where the user can grant storage;
                                // the share does not resume by itself afterwards.
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    // With this flag, startActivity also works when
                                                    // context is not an Activity.
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    // Base name used to find a cached copy; for example, a video
                                    // path ending in clips/hello.mp4 gives hello.
                                    String local_filename = getFileName(model.getEcard().getEcard_vid());
                                    System.out.println("Temp file name " + local_filename);
                                    filename = local_filename;
                                    // getFile(String) returns the full path of a file in the Media
                                    // folder whose path contains that base name, or null when
                                    // there is none.
                                    String loc = getFile(filename);
                                    if (loc != null) {
                                        // From here, filename holds the full path, which is the
                                        // form new File and FileProvider need.
                                        filename = loc;
                                        File imageFile = new File(filename);
                                        // The authority is the package name plus .provider and has
                                        // to match the FileProvider the app declares. A file
                                        // outside that provider's configured paths makes
                                        // getUriForFile throw IllegalArgumentException, which the
                                        // catch below prints.
                                        Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName
                                                () + ".provider", imageFile);
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        // setPackage limits the chooser to WhatsApp; when that app
                                        // is absent, the chooser has nothing to offer.
                                        shareIntent.setPackage("com.whatsapp");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                        // Grants the receiving app read access to this one content
                                        // URI, so it needs no storage permission of its own.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.setType("video/*");
                                        context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                    } else {
                                        // Only a missing cached copy needs the network; the cached
                                        // branch above shares offline.
                                        if (detector.isConnectingToInternet()) {
                                            // The task reads filename, which already holds the
                                            // base name, to search the cache once more and to name
                                            // the download.
                                            new WhatsappTask(model.getEcard().getEcard_vid()).execute();
                                        } else {
                                            Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            } else {
                                // Same cached-or-download flow as above, without the permission
                                // gate.
                                String local_filename = getFileName(model.getEcard().getEcard_vid());
                                System.out.println("Temp file name " + local_filename);
                                filename = local_filename;
                                String loc = getFile(filename);
                                if (loc != null) {
                                    filename = loc;
                                    File imageFile = new File(filename);
                                    Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                            imageFile);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.whatsapp");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("video/*");
                                    context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                } else {
                                    if (detector.isConnectingToInternet()) {
                                        new WhatsappTask(model.getEcard().getEcard_vid()).execute();
                                    } else {
                                        Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same cached-or-download flow as the WhatsApp button, but no package is set and
                // GIFShareTask does the download. The chooser therefore lists every app that
                // accepts video.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("ECards Share click");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    String local_filename = getFileName(model.getEcard().getEcard_vid());
                                    System.out.println("Temp file name " + local_filename);
                                    filename = local_filename;
                                    String loc = getFile(filename);
                                    if (loc != null) {
                                        filename = loc;
                                        File imageFile = new File(filename);
                                        Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                                imageFile);
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.setType("video/*");
                                        context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                    } else {
                                        if (detector.isConnectingToInternet()) {
                                            new GIFShareTask(model.getEcard().getEcard_vid()).execute();
                                        } else {
                                            Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            } else {
                                String local_filename = getFileName(model.getEcard().getEcard_vid());
                                System.out.println("Temp file name " + local_filename);
                                filename = local_filename;
                                String loc = getFile(filename);
                                if (loc != null) {
                                    filename = loc;
                                    File imageFile = new File(filename);
                                    Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                            imageFile);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("video/*");
                                    context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                } else {
                                    if (detector.isConnectingToInternet()) {
                                        new GIFShareTask(model.getEcard().getEcard_vid()).execute();
                                    } else {
                                        Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Facebook variant: the intent targets com.facebook.katana, and FBTask downloads
                // the video when there is no cached copy.
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("ECards Facebook click");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    String local_filename = getFileName(model.getEcard().getEcard_vid());
                                    System.out.println("Temp file name " + local_filename);
                                    filename = local_filename;
                                    String loc = getFile(filename);
                                    if (loc != null) {
                                        filename = loc;
                                        File imageFile = new File(filename);
                                        Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                                imageFile);
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.facebook.katana");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                        shareIntent.setType("video/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                    } else {
                                        if (detector.isConnectingToInternet()) {
                                            new FBTask(model.getEcard().getEcard_vid()).execute();
                                        } else {
                                            Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } else {
                                String local_filename = getFileName(model.getEcard().getEcard_vid());
                                System.out.println("Temp file name " + local_filename);
                                filename = local_filename;
                                String loc = getFile(filename);
                                if (loc != null) {
                                    filename = loc;
                                    File imageFile = new File(filename);
                                    Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                            imageFile);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.facebook.katana");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setType("video/*");
                                    context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                                } else {
                                    if (detector.isConnectingToInternet()) {
                                        new FBTask(model.getEcard().getEcard_vid()).execute();
                                    } else {
                                        Toast.makeText(context, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (model.isImg_flag()) {
            // Unlike the e-card branch, this branch only requests an ad once the manager reports
            // loaded.
            if (AppSettings.manager.isLoaded() && model.getImage().getImage() == "Ads") {
                NativeAd ad = AppSettings.manager.nextNativeAd();
                if (ad != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    options.setVisibility(View.GONE);
                    fav.setVisibility(View.GONE);
                    adContainer.removeAllViews();
                    adContainer.addView(NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300));
                } else {
                    AppSettings.manager.loadAds();
                }
            } else if (model.getImage().getImage() != "Ads") {
                img_con.setVisibility(View.VISIBLE);
                gif_con.setVisibility(View.GONE);
                fav.setVisibility(View.VISIBLE);
                // The text scroller and the description are hidden so the picture fills the card.
                sv.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                fav.setVisibility(View.VISIBLE);
                options.setVisibility(View.VISIBLE);
                copy.setVisibility(View.GONE);
                smsbtn.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);
                TextView t1 = (TextView) convertView.findViewById(R.id.description);
                t1.setVisibility(View.GONE);
                final FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.img_con);
                frameLayout.setVisibility(View.VISIBLE);
                final ImageView thumb = (ImageView) convertView.findViewById(R.id.pic_img);
                // The display image string goes to Glide unparsed; Glide resolves the URL itself.
                Glide.with(context).load(model.getImage().getImage()).into(thumb);
                // Asks for a file name in a dialog that back presses and outside taps cannot
                // dismiss. SaveImgTask then fetches the full image and writes it to the Images
                // folder under that name.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Image save click");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    LayoutInflater li = LayoutInflater.from(context);
                                    View promptsView = li.inflate(R.layout.prompts, null);

                                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog
                                            .Builder(context);
                                    alertDialogBuilder.setView(promptsView);

                                    // The field is looked up in the inflated prompt view before
                                    // the dialog is built, so the OK listener can read it later.
                                    final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                    alertDialogBuilder
                                            .setCancelable(false)
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            // The typed text becomes the base name, and getFile
                                                            // adds .jpg or .png depending on the image URL. If a
                                                            // file with that name already exists in Images,
                                                            // getFile deletes it and the new image takes its
                                                            // place.
                                                            filename = userInput.getText().toString();
                                                            Toast.makeText(context, "Please wait.....", Toast.LENGTH_LONG).show();
                                                            // SaveImgTask runs on a background thread. Its
                                                            // onPostExecute shows the outcome toast once the
                                                            // write has finished or failed.
                                                            new SaveImgTask(model.getImage().getUni_image()).execute("save");
                                                            Toast.makeText(context, "Image Saved", Toast.LENGTH_LONG).show();
                                                        }
                                                    })
                                            .setNegativeButton("Cancel",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            } else {
                                LayoutInflater li = LayoutInflater.from(context);
                                View promptsView = li.inflate(R.layout.prompts, null);

                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog
                                        .Builder(context);
                                alertDialogBuilder.setView(promptsView);

                                final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
                                alertDialogBuilder
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        filename = userInput.getText().toString();
                                                        Toast.makeText(context, "Please wait.....", Toast.LENGTH_LONG).show();
                                                        new SaveImgTask(model.getImage().getUni_image()).execute("save");
                                                        Toast.makeText(context, "Image Saved", Toast.LENGTH_LONG).show();
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Stores the image's server id, image id, preview, display image and full image in
                // the image favourites, then confirms with a short toast.
                fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Image add to Favourite");
                        imagedb.openDatabse();
                        imagedb.addFav(model.getImage().getServer_id(), model.getImage().getImg_id(), model.getImage().getPreview(), model
                                .getImage().getImage(), model.getImage().getUni_image());
                        imagedb.closeDatabse();
                        Toast.makeText(context, "Image added to Favourites", Toast.LENGTH_SHORT).show();
                    }
                });

                // Fetches the full image through WhatsAppShare and shares it with WhatsApp. If
                // another image task is running, only a toast appears.
                whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Image Whatsapp");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    // intask is read here on the main thread and written on the
                                    // main thread in onPreExecute and onPostExecute, so this check
                                    // needs no locking.
                                    if (!intask) {
                                        new WhatsAppShare(model.getImage().getUni_image()).execute();
                                    } else
                                        Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                                }
                            } else if (!intask) {
                                new WhatsAppShare(model.getImage().getUni_image()).execute();
                            } else
                                Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same guarded flow as the WhatsApp button, but FBShare targets Facebook.
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Image Facebook Share");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    if (!intask) {
                                        new FBShare(model.getImage().getUni_image()).execute();
                                    } else
                                        Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                                }
                            } else if (!intask) {
                                new FBShare(model.getImage().getUni_image()).execute();
                            } else
                                Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Same guarded flow with ShareTask, whose intent sets no package, so any app that
                // accepts images can be chosen.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Image Share");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(frameLayout, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction
                                            (context.getString(R.string.button_allow), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent();
                                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                                    i.setData(uri);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(i);
                                                }
                                            }).show();
                                else {
                                    if (!intask) {
                                        new ShareTask(model.getImage().getUni_image()).execute();
                                    } else
                                        Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                                }
                            } else if (!intask) {
                                new ShareTask(model.getImage().getUni_image()).execute();
                            } else
                                Toast.makeText(context, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Text branch: the message scrolls slowly inside sv and can be copied, sent by SMS,
            // favourited or shared as a rendered image.
            if (AppSettings.manager.isLoaded() && model.getShayari().getSms() == "Ads") {
                NativeAd ad = AppSettings.manager.nextNativeAd();
                if (ad != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    options.setVisibility(View.GONE);
                    fav.setVisibility(View.GONE);
                    adContainer.removeAllViews();
                    adContainer.addView(NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300));
                } else {
                    AppSettings.manager.loadAds();
                }
            } else if (model.getShayari().getSms() != "Ads") {
                adContainer.setVisibility(View.GONE);
                fav.setVisibility(View.VISIBLE);
                options.setVisibility(View.VISIBLE);
                sv.setVisibility(View.VISIBLE);
                txtView.setVisibility(View.VISIBLE);
                // The string shown here is the same one that copy, SMS, favourite and the rendered
                // image use.
                txtView.setText(model.getShayari().getSms());
                txtView.setDrawingCacheEnabled(true);
                wid_r = sv.getWidth();
                hig_r = sv.getHeight();
                // Same typeface as the image createLayout renders, so the shared picture matches
                // the card.
                txtView.setTypeface(font2);

                // Created during binding on the main thread, so the runnable, and the animation it
                // starts, run on that thread one second later.
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        final ObjectAnimator oa1;
                        // Animates scrollY from its current value to the bottom edge of txtView.
                        // That edge is read when the runnable runs, not at bind time.
                        oa1 = ObjectAnimator.ofInt(sv, "scrollY", txtView.getBottom());
                        // Duration depends on length: a 101-character message scrolls over 60000
                        // ms, and one of 100 characters or fewer scrolls over 30000 ms.
                        if (model.getShayari().getSms().length() > 100)
                            oa1.setDuration(60000);
                        else
                            oa1.setDuration(30000);
                        // The listener is added just after start(). The end callback is still
                        // delivered, because the animation lasts at least 30 seconds.
                        oa1.start();
                        oa1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // pageScroll(FOCUS_UP) moves back by one visible page, so a text
                                // longer than two pages does not return fully to the top.
                                sv.pageScroll(View.FOCUS_UP);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }, 1000);

                // Stores the message with its category id, id and language id in the text
                // favourites. Unlike the image favourite, no toast confirms it.
                fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("SMS add to Favourite");
                        smsdb.openDatabse();
                        smsdb.addtoFavourites(model.getShayari().getSms(), model.getShayari().getCat_id(), model.getShayari().getId(), model
                                .getShayari().getLang_id());
                        smsdb.closeDatabse();
                    }
                });

                // Renders the message into an image with createLayout and shares it; mode 2
                // targets WhatsApp.
                whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Click SMS Whatsapp");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(img_con, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction(context
                                            .getString(R.string.button_allow), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent();
                                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            i.setData(uri);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                        }
                                    }).show();
                                else
                                    createLayout(model.getShayari().getSms(), color, 2);
                            } else
                                createLayout(model.getShayari().getSms(), color, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Facebook needs a connection, so the active network is checked first.
                // getActiveNetworkInfo() returns null when there is no default network, and then
                // only a toast is shown. Mode 1 targets Facebook.
                fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Click SMS Facebook");
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(img_con, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction(context
                                            .getString(R.string.button_allow), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent();
                                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            i.setData(uri);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                        }
                                    }).show();
                                else {
                                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activenetwork = manager.getActiveNetworkInfo();
                                    if (activenetwork == null) {
                                        Toast.makeText(getContext(), "The device is not connected to internet", Toast.LENGTH_SHORT).show();
                                    } else
                                        createLayout(model.getShayari().getSms(), color, 1);
                                }
                            } else {
                                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activenetwork = manager.getActiveNetworkInfo();
                                if (activenetwork == null) {
                                    Toast.makeText(getContext(), "The device is not connected to internet", Toast.LENGTH_SHORT).show();
                                } else
                                    createLayout(model.getShayari().getSms(), color, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Copies the raw message to the clipboard as plain text through
                // ClipboardManager.setText. There is no permission gate because nothing is written
                // to storage.
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Click SMS Copy");
                        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cb.setText(model.getShayari().getSms());
                        Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();

                    }
                });

                // Mode 0 leaves the package unset, so the chooser lists any app that takes
                // image/png. Unlike the other buttons, this one logs no analytics event.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isStoragePermissionDenied())
                                    Snackbar.make(img_con, context.getString(R.string.storage_deied), Snackbar.LENGTH_INDEFINITE).setAction(context
                                            .getString(R.string.button_allow), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent();
                                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            i.setData(uri);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                        }
                                    }).show();
                                else {
                                    createLayout(model.getShayari().getSms(), color, 0);
                                }
                            } else {
                                createLayout(model.getShayari().getSms(), color, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Tries an sms: view intent with the text in the sms_body extra. If no activity
                // handles it, a second intent with the mms-sms directory type is tried, and only
                // when that also fails is a toast shown.
                smsbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("Click SMS Messaging service");
                        String sms_text = model.getShayari().getSms();
                        try {
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            sendIntent.setData(Uri.parse("sms:"));
                            sendIntent.putExtra("sms_body", sms_text);
                            context.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                smsIntent.putExtra("sms_body", sms_text);
                                smsIntent.setType("vnd.android-dir/mms-sms");
                                context.startActivity(smsIntent);
                            } catch (ActivityNotFoundException ea) {
                                Toast.makeText(context, "No app found to send SMS", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        }
        // The same view object that came in, or the newly inflated one, is returned fully
        // configured.
        return convertView;
    }

    private void shareWatsapp(String whatsapp) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setPackage("com.whatsapp");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, whatsapp);
        context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    /**
     * Returns false for a null bitmap. Otherwise it writes the bitmap using the uri field as the
     * URL and returns storeImage's result, so callers set uri first.
     */
    private boolean saveToSD(Bitmap bitmap, boolean overwrite) {
        if (bitmap == null)
            return false;
        return storeImage(bitmap, overwrite, uri);
    }

    /**
     * Writes mBitmap to the file getFile picks. Returns true when the stream was written and
     * closed without an exception. A null file from getFile, meaning the folder could not be
     * created, returns false at once.
     */
    private boolean storeImage(Bitmap mBitmap, boolean overwrite, String url) {

        File imagePath = getFile(url, overwrite);
        if (imagePath == null) {
            System.out.println("Error creating file ");
            return false;
        }

        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            // The format follows the URL, not the bitmap: .png gives PNG, and .jpg or jpeg gives
            // JPEG, both at quality 80. PNG is lossless and ignores the quality value.
            if (url.contains(".png")) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
                fos.close();
            } else if (url.contains(".jpg") || url.contains("jpeg")) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                    Environment.getExternalStorageDirectory())));
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks the folder <app>/<app> Images under the external storage root for kept files
     * (overwrite false), or <app>/<app> Temp for share copies (overwrite true), and creates it if
     * needed. Both branches of the storage-state test build the same folders. Returns null only
     * when the folder is missing and mkdirs fails.
     */
    private File getFile(String path, boolean overwrite) {
        String state;
        File mediaStorageDir = null;
        state = Environment.getExternalStorageState();
        // startsWith also accepts the read-only mounted state, whose constant string begins with
        // the mounted one.
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Images");
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Temp");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        } else {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Images");
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Temp");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        }

        // The extension depends on whether path contains .jpg: base name 12345 with a .jpg URL
        // becomes 12345.jpg, and with any other URL it becomes 12345.png.
        if (path.contains(".jpg")) {
            filename = filename + ".jpg";
        } else {
            filename = filename + ".png";
        }
        System.out.println("File Name " + filename);
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
        System.out.println(mediaStorageDir.getPath() + File.separator + filename);
        // A new file also replaces filename with its full path, which the later share code opens.
        if (!mediaFile.exists()) {
            filename = mediaFile.toString();
            return mediaFile;
        } else {
            // An existing file is deleted so that the coming write starts from an empty file.
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            return mediaFile;
        }
    }

    /**
     * Downloads a full image and saves it in the Images folder under the name held in filename.
     * doInBackground returns the URL on success and null on any failure, and onPostExecute turns
     * that into the outcome toast.
     */
    class SaveImgTask extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private String img_url;

        public SaveImgTask(String url) {
            img_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks an image task as running so the guarded share buttons wait. onPostExecute
            // clears it whatever the result.
            intask = true;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait fetching image from server");
            // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Set before the fetch because saveToSD reads uri to choose the extension and the
                // format.
                uri = img_url;
                // Blocking Glide fetch of the image, which is allowed here because doInBackground
                // runs off the main thread. Network and decode errors land in the catch and give a
                // null result.
                img = Glide.with(context).load(img_url).asBitmap().into(-1, -1).get();
                // overwrite false sends the file to the kept Images folder rather than Temp.
                if (saveToSD(img, false))
                    return img_url;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Cleared before the toast so the guarded buttons work again even when saving failed.
            intask = false;
            pDialog.dismiss();
            if (file_url == null)
                Toast.makeText(context, "Unable to save the image", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Image saved to the Gallery", Toast.LENGTH_SHORT).show();
        }
    }

    class SetWallpaperTask extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private String img_url;

        public SetWallpaperTask(String url) {
            img_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            intask = true;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait fetching image from server");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                img = Glide.with(context).load(img_url).asBitmap().into(-1, -1).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            pDialog.dismiss();
            setWallpaper();
            intask = false;
        }
    }

    private void setWallpaper() {
        try {
            context.setWallpaper(img);
            Toast.makeText(context, "Image set as wallpaper", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the last slash and the last dot: media/hello.mp4 gives hello. A
     * path with no dot, or whose last dot comes before its last slash, makes substring throw
     * StringIndexOutOfBoundsException. The calling click handler catches and prints it.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
    }

    /**
     * Looks for a downloaded video in the Media folder: under the external storage root when
     * storage is mounted, and under the public Pictures folder otherwise. Returns the absolute
     * path of a listed file whose path contains path, or null when the folder is missing or
     * nothing matches.
     */
    private String getFile(String path) {
        String state;
        // This local shadows the field, so a search never changes the shared filename.
        String filename = null;
        File mediaStorageDir = null;
        state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                    context.getString(R.string.app_name) + " Media");
        } else {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" +
                    context.getString(R.string.app_name) + "/" + context.getString(R.string.app_name) + " Media");
        }

        if (mediaStorageDir.exists()) {
            File list[] = mediaStorageDir.listFiles();
            // listFiles() returns null on an I/O error, and the guard treats that as no match.
            for (int i = 0; list != null && i < list.length; i++) {
                // Matching is by substring and the loop does not stop early, so with several
                // matches the last one listed wins; listFiles gives no ordering guarantee.
                if (list[i].getAbsolutePath().contains(path))
                    filename = list[i].getAbsolutePath();
            }
        }
        return filename;
    }

    /**
     * Builds the download target in the same Media folder that getFile(String) searches, so a
     * finished download is found on the next click. Returns null when the folder cannot be
     * created; otherwise it sets filename to the target's full path and returns it. An existing
     * file is not deleted here; the output stream truncates it when opened.
     */
    private File getGIFFile(String path, boolean overwrite) {
        String state;
        File mediaStorageDir = null;
        state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Media");
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Media");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        } else {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Media");
            } else {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Media");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        }

        // filename must already hold the base name from getFileName: hello becomes hello.mp4 and
        // then the full path. Both branches give .mp4.
        if (path.contains(".mp4")) {
            filename = filename + ".mp4";
        } else {
            filename = filename + ".mp4";
        }
        System.out.println("File Name " + filename);
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
        System.out.println(mediaStorageDir.getPath() + File.separator + filename);
        filename = mediaFile.toString();
        return mediaFile;
    }

    /**
     * Runs on a task thread. If getFile(filename) finds a cached copy, filename becomes its path
     * and nothing is fetched. Otherwise the URL is streamed into the getGIFFile target, leaving
     * filename as that path on success and null on failure.
     */
    private void storeVid(String url) {
        // filename still holds the base name set by the click handler, so this repeats that
        // handler's cache lookup on the task thread.
        String file = getFile(filename);
        if (file == null) {
            File imagePath = null;
            try {
                InputStream is = null;
                URL img_url = null;
                img_url = new URL(url);
                URLConnection urlConn = null;
                // getGIFFile returns null when the folder cannot be created. The next line then
                // throws NullPointerException, which the catch handles like any other failure.
                imagePath = this.getGIFFile(url, false);
                System.out.println("FILE to save vid " + imagePath.getAbsolutePath());
                urlConn = img_url.openConnection();
                is = urlConn.getInputStream();
                // try-with-resources closes the file and the buffered stream, and with it the
                // connection's input stream, even when a read or a write fails.
                try (BufferedInputStream bufferinstream = new BufferedInputStream(is, 5 * 1024);
                     FileOutputStream fos = new FileOutputStream(imagePath)) {
                    byte[] data = new byte[5 * 1024];
                    int x = 0;

                    // read may return fewer bytes than the 5 KiB buffer holds and returns -1 at
                    // the end, so only x bytes are written each time. A 12000-byte video read in
                    // full chunks arrives as 5120, 5120 and 1760 bytes.
                    while ((x = bufferinstream.read(data)) != -1) {
                        fos.write(data, 0, x);
                    }
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // no part of it is kept to be taken for the card later, and nothing is shared
                if (imagePath != null)
                    imagePath.delete();
                // A null filename is the failure signal that onPostExecute of the calling task
                // checks.
                filename = null;
            }
        }else
            filename = file;
    }

    class WhatsappTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        String url;

        public WhatsappTask(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is modal and not cancelable, so the card cannot be used until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // storeVid does the network and file work on this background thread and reports back
            // through filename.
            storeVid(url);
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null filename means the download failed; the toast asks for a retry and nothing is
            // shared.
            if (filename == null) {
                Toast.makeText(context, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            if (filename.contains("file://")) {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.setType("video/*");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.setType("video/*");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }

    /**
     * Same download-then-share flow as WhatsappTask, with the intent targeting
     * com.facebook.katana.
     */
    class FBTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String url;

        public FBTask(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            storeVid(url);
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (filename == null) {
                Toast.makeText(context, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            if (filename.contains("file://")) {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("video/*");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }

    /**
     * Same download-then-share flow with no package on the intent, so any app that accepts video
     * can be picked.
     */
    class GIFShareTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String url;

        public GIFShareTask(String url) {
            super();
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait downloading the file");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            storeVid(url);
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (filename == null) {
                Toast.makeText(context, "Unable to download the file, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            if (filename.contains("file://")) {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }

    /**
     * Renders text on the shareview layout, snapshots it into a 480×800 PNG in the Temp folder,
     * and shares that file. i picks the target: 2 for WhatsApp, 1 for Facebook and 0 for any app.
     * Any other value saves the image without sharing it. Everything runs on the calling thread,
     * so the file is written before the intent starts.
     */
    void createLayout(String text, int bg, int i) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because loadBitmapFromView measures and lays the view out
        // itself.
        View view = inflater.inflate(R.layout.shareview, null);
        TextView txtview = (TextView) view.findViewById(R.id.sms_txt);
        txtview.setText(text);
        txtview.setTypeface(font2);
        View layout = view.findViewById(R.id.sms_con);
        layout.setBackgroundResource(color);
        // Overwrites the shared img with the snapshot, which saveToSD(boolean) reads next.
        img = loadBitmapFromView(layout);
        // A millisecond timestamp as the base name keeps successive shares from colliding.
        // getFile(boolean) turns 12345 into .../<app> Temp/12345.png and stores that path in
        // filename for the switch below.
        filename = String.valueOf(System.currentTimeMillis());
        // Writes img into the Temp folder; a null img shows a toast instead and writes nothing.
        saveToSD(true);
        switch (i) {
            case 2:
                File imageFile = new File(filename);
                Uri imageU = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageU);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
                break;

            case 1:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.katana");
                File local_file = new File(filename);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        local_file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
                getContext().startActivity(Intent.createChooser(intent, "Select app"));
                break;

            // Mode 0 sets no package, so the chooser offers every app that accepts image/png.
            case 0:
                Intent shareIntent1 = new Intent();
                shareIntent1.setAction(Intent.ACTION_SEND);
                File local_file1 = new File(filename);
                Uri uri1 = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        local_file1);
                shareIntent1.putExtra(Intent.EXTRA_STREAM, uri1);
                shareIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent1.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent1, "Select app"));
                break;
        }

    }

    /**
     * Reads the shared img rather than taking a bitmap argument, so createLayout must assign img
     * first.
     */
    private void saveToSD(boolean b) {
        Bitmap bitmap = img;
        if (bitmap == null)
            Toast.makeText(getContext(), "No Bitmap available", Toast.LENGTH_LONG).show();
        else {
            storeImage(bitmap, true);
        }
    }

    /**
     * Writes mBitmap as PNG to the file getFile(boolean) returns. Failures are only logged, so the
     * caller cannot tell whether the file exists.
     */
    private void storeImage(Bitmap mBitmap, boolean overwrite) {
        File imagePath = getFile(overwrite);
        if (imagePath == null) {
            System.out.println("Error creating file ");
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same folder choice as getFile(String, boolean), but the name always gets .png. When the file
     * already exists it is deleted, and with overwrite false a toast reports it.
     */
    private File getFile(boolean overwrite) {
        String state;
        File mediaStorageDir = null;
        state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        getContext().getString(R.string.app_name) + " Images");
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Temp");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        } else {
            if (!overwrite) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getContext().getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Images");
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getContext().getString(R.string.app_name) + "/" +
                        context.getString(R.string.app_name) + " Temp");
            }
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
        }
        // For example, 12345 becomes 12345.png; in the new-file case below, filename then becomes
        // the full path.
        filename = filename + ".png";
        System.out.println("File Name " + filename);
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
        System.out.println(mediaStorageDir.getPath() + File.separator + filename);
        if (!mediaFile.exists()) {
            filename = mediaFile.toString();
            return mediaFile;
        } else {
            if (mediaFile.exists()) {
                mediaFile.delete();
                if (!overwrite)
                    Toast.makeText(getContext(), "File already exists", Toast.LENGTH_SHORT).show();
            }
            return mediaFile;
        }
    }

    /**
     * Draws a view into a new 480×800 bitmap regardless of the view's natural size. The view is
     * measured EXACTLY to the canvas size, laid out at the origin, and its drawing cache is copied
     * onto the canvas. The method is static and uses only its argument.
     */
    public static Bitmap loadBitmapFromView(View view) {
        System.gc();
        int w = 480;
        int h = 800;
        // RGB_565 stores 2 bytes per pixel and no alpha, so the bitmap takes 480 × 800 × 2 =
        // 768000 bytes.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bm);
        // The drawing cache has to be enabled for getDrawingCache() below to build a bitmap of the
        // view.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(c.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                c.getHeight(), View.MeasureSpec.EXACTLY));

        // Layout after measure gives the view its final 480×800 bounds, which the drawing cache
        // then captures.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Paint paint = new Paint();
        c.drawBitmap(view.getDrawingCache(), 0f, 0f, paint);
        return bm;
    }

    // Returns true when the storage permission is NOT granted.
    private boolean isStoragePermissionDenied() {
        // ContextCompat works on every API level; below API 23 the check reflects the install-time
        // grant.
        return ContextCompat.checkSelfPermission(context,
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the full image, copies it into the Temp folder under a timestamp name, and offers it
     * to any app as image/png. It sets and clears intask like the other image tasks.
     * doInBackground returns the source URL on success.
     */
    class ShareTask extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private String img_url;

        public ShareTask(String url) {
            img_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            intask = true;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait fetching image from server");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                img = Glide.with(context).load(img_url).asBitmap().into(-1, -1).get();
                // A new timestamp base name for each share, assigned before saveToSD so that
                // getFile can append .png or .jpg.
                filename = String.valueOf(System.currentTimeMillis());
                uri = img_url;
                if (uri.contains("file://") || saveToSD(img, true))
                    return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            intask = false;
            pDialog.dismiss();
            // A null result means the fetch or the copy failed, and only a toast follows.
            if (file_url == null) {
                Toast.makeText(context, "Unable to share the image, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // For a copied image, filename already holds the path getFile produced in the Temp
            // folder.
            if (uri.contains("file://")) {
                filename = uri;
                File savedfile = new File(filename);
                Uri savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                Uri savedUri = null;
                File savedfile = new File(filename);
                savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }

    /**
     * Same fetch, copy and share flow as ShareTask, with the intent limited to WhatsApp.
     */
    class WhatsAppShare extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private String img_url;

        public WhatsAppShare(String url) {
            img_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            intask = true;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait fetching image from server");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                img = Glide.with(context).load(img_url).asBitmap().into(-1, -1).get();
                filename = String.valueOf(System.currentTimeMillis());
                uri = img_url;
                if (uri.contains("file://") || saveToSD(img, true))
                    return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            intask = false;
            pDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(context, "Unable to share the image, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            if (uri.contains("file://")) {
                filename = uri;
                File savedfile = new File(filename);
                Uri savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.setType("image/png");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                Uri savedUri = null;
                File savedfile = new File(filename);
                savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.setType("image/png");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }

    /**
     * Same fetch, copy and share flow as ShareTask, with the intent limited to
     * com.facebook.katana.
     */
    class FBShare extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private String img_url;

        public FBShare(String url) {
            img_url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            intask = true;
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait fetching image from server");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                img = Glide.with(context).load(img_url).asBitmap().into(-1, -1).get();
                filename = String.valueOf(System.currentTimeMillis());
                uri = img_url;
                if (uri.contains("file://") || saveToSD(img, true))
                    return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            intask = false;
            pDialog.dismiss();
            if (file_url == null) {
                Toast.makeText(context, "Unable to share the image, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.katana");
            if (uri.contains("file://")) {
                filename = uri;
                File savedfile = new File(filename);
                Uri savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            } else {
                Uri savedUri = null;
                File savedfile = new File(filename);
                savedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                        savedfile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Select app"));
            }
        }
    }
}
