/*
 * Reads the file path passed as "savePathUrl" and shows it. On the share tap it turns that same
 * path into a content URI and sends it with ACTION_SEND through a chooser.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabelio.flyermaker.logocreator.R;

import java.io.File;

/**
 * Shows the flyer just saved and shares it through the FileProvider.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        // The same path feeds both the preview and the File given to FileProvider.
        String savePathUrl = getIntent().getStringExtra("savePathUrl");
        ImageView imgShare = findViewById(R.id.imgShare);
        TextView txtShare = findViewById(R.id.txtShare);

        // "Save" overwrites the same path, so no cached copy is used.
        Glide.with(this).load(savePathUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgShare);

        txtShare.setOnClickListener(v -> {
            // The authority must equal the manifest's provider, packageName + ".fileprovider".
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(savePathUrl));

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // Lets the receiving app read the content URI, which it otherwise could not open.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Needed when the intent may start outside this activity's task.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The store link is built from the package name and travels as text next to the image.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // The chooser shows the app picker every time rather than using a saved default.
            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        });
    }
}
