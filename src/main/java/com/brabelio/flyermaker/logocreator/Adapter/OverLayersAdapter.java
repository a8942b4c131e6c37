/*
 * Lists sticker layers in a RecyclerView whose rows can be dragged to reorder them. The
 * constructor picks one of two backing lists: RepeatEditSticker items, whose bitmaps are Base64
 * strings, or EditSticker items holding Bitmaps. isFromRepet selects that list in every method,
 * and the other list stays null. When a row is moved, the drag library calls onMoveItem, which
 * moves the item in the list and then reports the from and to positions through
 * OnLayerPositionChange. Row IDs are the stickers' own ids.
 */
package com.brabelio.flyermaker.logocreator.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.brabelio.flyermaker.logocreator.Model.EditSticker;
import com.brabelio.flyermaker.logocreator.R;

import ja.burhanrashid52.photoeditor.RepeatEditSticker;

import java.util.ArrayList;

public class OverLayersAdapter extends RecyclerView.Adapter<OverLayersAdapter.MyViewHolder> implements DraggableItemAdapter<OverLayersAdapter.MyViewHolder> {


    Context applicationContext;
    ArrayList<RepeatEditSticker> mRepeatStickers;
    ArrayList<EditSticker> mEditStickers;
    boolean isFromRepet;
    OnLayerPositionChange onLayerPositionChange;

    /**
     * The caller must pass RepeatEditSticker items when fromRepet is true and EditSticker items
     * otherwise; the unchecked cast does not verify the element type.
     */
    public OverLayersAdapter(Context applicationContext, ArrayList<?> stickers, boolean fromRepet) {
        this.applicationContext = applicationContext;
        if (fromRepet) {
            this.mRepeatStickers = (ArrayList<RepeatEditSticker>) stickers;
        } else {
            this.mEditStickers = (ArrayList<EditSticker>) stickers;
        }
        isFromRepet = fromRepet;
        // Stable IDs let the draggable wrapper track rows across moves, so the ids returned by
        // getItemId must be unique within the list.
        setHasStableIds(true);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overlayer, null);

        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        if (isFromRepet) {
            return mRepeatStickers.get(position).getId();

        } else {
            return mEditStickers.get(position).getId();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Bitmap sticker;
        if (isFromRepet) {
            sticker = StringToBitMap(mRepeatStickers.get(position).getsBitmap());
            // The label is id + 1, so a sticker with id 0 reads "Layers 1"; it follows the id, not
            // the position, so it does not change after reordering.
            holder.textView.setText("Layers " + (mRepeatStickers.get(position).getId() + 1));
        } else {
            sticker = mEditStickers.get(position).getBitmap();
            holder.textView.setText("Layers " + (mEditStickers.get(position).getId() + 1));
        }
        // A null bitmap, for example from a failed decode, leaves icon_img_placeholder showing,
        // since placeholder and error use the same drawable.
        Glide.with(applicationContext).load(sticker).placeholder(R.drawable.icon_img_placeholder).error(R.drawable.icon_img_placeholder).into(holder.imgPoster);

    }

    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Any exception, such as IllegalArgumentException from bad Base64, yields null;
            // decodeByteArray also returns null when the bytes are not a decodable image.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (isFromRepet) {
            return mRepeatStickers.size();
        } else {
            return mEditStickers.size();
        }

    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (isFromRepet) {
            // remove returns the element, which is reinserted at toPosition; for example, moving 0
            // to 2 in [A, B, C] gives [B, C, A].
            mRepeatStickers.add(toPosition, mRepeatStickers.remove(fromPosition));
        } else {
            mEditStickers.add(toPosition, mEditStickers.remove(fromPosition));
        }
        // The listener runs after the list is updated and gets the same two indices the drag
        // library passed in.
        if (onLayerPositionChange != null) {
            onLayerPositionChange.onLayersChange(fromPosition, toPosition);
        }
    }

    public void setOnLayersChange(OnLayerPositionChange onLayerPositionChange) {
        this.onLayerPositionChange = onLayerPositionChange;
    }

    public interface OnLayerPositionChange {
        void onLayersChange(int fromPosi, int toPosi);

    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    /**
     * Any row can start a drag from any touch point; no range limit is given by
     * onGetItemDraggableRange, and onCheckCanDrop accepts every target.
     */
    @Override
    public boolean onCheckCanStartDrag(@NonNull MyViewHolder holder, int position, int x, int y) {

        return true;
    }

    @Nullable
    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull MyViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }


    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        ImageView imgPoster;
        TextView textView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPoster = itemView.findViewById(R.id.imgSticker);
            textView = itemView.findViewById(R.id.txt);

        }
    }


}
