/*
 * Lists the flyer images saved under the "Flyer Maker" folder of external storage in a two-column
 * grid, with delete and share actions. Each LoadData task takes the fresh list held in mPoster
 * when it is created. It scans the folder tree in the background with search_Dir, for .jpg files
 * and then .png files. Back on the main thread it makes that list current and builds a new
 * OwnTemplateListAdapter with its callbacks. Swipe-to-refresh and a confirmed delete both replace
 * mPoster with a new list before starting another LoadData, because search_Dir only appends. The
 * delete dialog is built once in init and reused for every delete.
 */
package com.brabelio.flyermaker.logocreator.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.brabelio.flyermaker.logocreator.Adapter.OwnTemplateListAdapter;
import com.brabelio.flyermaker.logocreator.Model.Poster;
import com.brabelio.flyermaker.logocreator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FragmentMyTemplate extends Fragment {
    ArrayList<Poster> mPoster;
    OwnTemplateListAdapter ownTemplateListAdapter;
    RecyclerView list_myTemplate;
    SwipeRefreshLayout mSwipeRefreshLayout;
    Button yesDelete, Nodelete;
    /**
     * Built once in init. yesDelete and Nodelete belong to its layout and get new listeners each
     * time it is shown.
     */
    Dialog deleteDialog;
    SpinKitView spin_kit_dilaog;
    LinearLayout loader_linear;
    ImageView noData;

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mycreation, container, false);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // init must run before the loader and grid below are used, since it looks up those views.
        init(v);

        // Shown for the first scan; onPostExecute hides it in both outcomes.
        loader_linear.setVisibility(View.VISIBLE);
        Wave wave = new Wave();
        spin_kit_dilaog.setIndeterminateDrawable(wave);
        spin_kit_dilaog.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        list_myTemplate.setLayoutManager(manager);

        mPoster = new ArrayList<>();
        new LoadData().execute();

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A new list rather than clear(), so a scan still running keeps writing to its own
            // list and not to the new one.
            mPoster = new ArrayList<>();
            new LoadData().execute();
            // The pull indicator stops at once, before the new scan finishes.
            mSwipeRefreshLayout.setRefreshing(false);
        });


        return v;
    }

    /**
     * Only tests existence; a file removed after the scan fails this check.
     */
    private boolean checkFileDownloaded(final File file) {
        return file.exists();
    }

    public void init(View v) {
        list_myTemplate = v.findViewById(R.id.list_myTemplate);
        spin_kit_dilaog = v.findViewById(R.id.spin_kit_own);
        loader_linear = v.findViewById(R.id.loader_linear);
        noData = v.findViewById(R.id.noData);

        deleteDialog = new Dialog(getContext(), R.style.WideDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        deleteDialog.setContentView(R.layout.flyer_delete_image_dialog);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Nodelete = deleteDialog.findViewById(R.id.btn_no_delete);
        yesDelete = deleteDialog.findViewById(R.id.btn_yes_delete);

    }

    /**
     * Adds to list and never clears it, so the caller must supply a fresh list. Files under 1
     * KB are skipped: 1023 bytes gives 1023/1024 = 0, while 1024 bytes gives 1. endsWith is
     * case-sensitive, so ".JPG" does not match.
     */
    public void search_Dir(File dir, String suffix, ArrayList<Poster> list) {
        // listFiles returns null when dir is missing, is not a directory or cannot be read, and
        // then nothing is added.
        File FileList[] = dir.listFiles();
        if (FileList != null) {

            // Newest files first
            Arrays.sort(FileList, new Comparator<File>() {
                // compare reads f2's time first. Trace: with f1 at 200 and f2 at 100, l1 = 100 <
                // l2 = 200, so it returns -1 and the newer f1 goes first.
                public int compare(File f1, File f2) {
                    long l1 = f2.lastModified();
                    long l2 = f1.lastModified();
                    if (l1 < l2) {
                        return -1;
                    } else if (l1 == l2) {
                        return 0;
                    }
                    return 1;
                }
            });

            // Sorting is per directory. A subfolder's files are added where that subfolder falls
            // in its parent's order, so the list is not sorted as a whole.
            for (int i = 0; i < FileList.length; i++) {
                if (FileList[i].isDirectory()) {
                    // Recurses into every subfolder with the same list, with no depth limit.
                    search_Dir(FileList[i].getAbsoluteFile(), suffix, list);

                } else {
                    if (FileList[i].getName().endsWith(suffix) && (FileList[i].length() / 1024 > 0)) {
                        Log.e("name--)", FileList[i].getName());
                        list.add(new Poster(FileList[i].getAbsolutePath(), FileList[i].getName()));

                    }
                }
            }
        }
    }

    private class LoadData extends AsyncTask<String, Void, String> {
        // The fresh list mPoster held when this task was created; only this task fills it.
        private final ArrayList<Poster> list = mPoster;

        @Override
        protected String doInBackground(String... strings) {
            // Two full passes over the tree, so every .jpg is added before any .png.
            search_Dir(new File(Environment.getExternalStorageDirectory().toString() + "/Flyer Maker"), ".jpg", list);

            search_Dir(new File(Environment.getExternalStorageDirectory().toString() + "/Flyer Maker"), ".png", list);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Shown only once complete, so a newer scan never fills the list on screen.
            mPoster = list;
            // A non-empty list hides the placeholder and an empty one shows noData. The loader is
            // hidden either way.
            if (mPoster.size() > 0) {
                noData.setVisibility(View.GONE);


            } else {
                loader_linear.setVisibility(View.GONE);

                noData.setVisibility(View.VISIBLE);
            }
            loader_linear.setVisibility(View.GONE);

            // A new adapter is built for each completed scan, so the delete and share callbacks
            // below are attached again each time.
            ownTemplateListAdapter = new OwnTemplateListAdapter(getActivity(), mPoster);
            list_myTemplate.setAdapter(ownTemplateListAdapter);
            ownTemplateListAdapter.notifyDataSetChanged();
            ownTemplateListAdapter.setOnDeteleimage(path -> {
                deleteDialog.show();
                // Set on every show, replacing the listener from the previous delete so that only
                // the current path is used.
                yesDelete.setOnClickListener(view -> {
                    try {
                        deleteDialog.dismiss();
                        Log.e("DeletePath--)", "" + path);
                        File file = new File(path);
                        // The grid is not edited in place: the rescan below rebuilds it from what
                        // remains on disk.
                        file.delete();

                        mPoster = new ArrayList<>();
                        new LoadData().execute();
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }
                });
                Nodelete.setOnClickListener(view -> {
                    deleteDialog.dismiss();

                });
            });

            ownTemplateListAdapter.setImageShareClickListener(path -> {
                if (checkFileDownloaded(new File(path))) {

                    Log.e("SharePath--)", "" + path);
                    // The authority must match a FileProvider declared for this package, and the
                    // path must lie under its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path));

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // Lets the receiving app read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The text is a store link built from this app's package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
                } else {
                    Toast.makeText(getContext(), "File not Exist", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
