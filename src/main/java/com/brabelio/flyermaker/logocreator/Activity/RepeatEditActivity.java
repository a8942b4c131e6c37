package com.brabelio.flyermaker.logocreator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.R;

/**
 * A saved flyer. Edit reopens its saved layers in EditPosterActivity; a save there is passed back
 * with "isSaved".
 */
public class RepeatEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_edit);

        ImageView imgRepeat = findViewById(R.id.imgRepeat);
        TextView txtEdit = findViewById(R.id.txtEdit);

        // The file may have been overwritten under the same path, so no cached copy is used.
        Glide.with(this).load(getIntent().getStringExtra("Purl"))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgRepeat);

        // The file is named "<Pname>_<zname><ext>". zname has no dot, and category names carry no
        // underscore, so the name splits at the first underscore and the last dot.
        String fileName = getIntent().getStringExtra("pName");
        String baseName = fileName.substring(0, fileName.lastIndexOf('.'));
        int split = baseName.indexOf('_');

        txtEdit.setOnClickListener(v -> {
            // A custom size left from an earlier blank poster would send the editor down the
            // custom branch instead of the repeat one.
            CustomViewAdapter.customWidth = null;
            Intent intent = new Intent(RepeatEditActivity.this, EditPosterActivity.class);
            intent.putExtra("fromWhich", "Repeat");
            intent.putExtra("pname", baseName.substring(0, split));
            intent.putExtra("zname", baseName.substring(split + 1));
            startActivityForResult(intent, 1010);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isSaved", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
