/*
 * Adapts a list of blocked users to rows of a single kind: every position gets a BlockItem holder
 * bound to the user at that index. The list is held by reference, so a caller that swaps it with
 * setBlockList must notify the adapter itself.
 */
package com.lanvivik.android.ui.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanvivik.android.models.bizz.User;

import java.util.List;

public class BlocksAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<User> blockList;

    public BlocksAdapter(Context context, List<User> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        blockList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type, so viewType is not consulted.
        return BlocksItemHolder.BlockItem.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check holds for every holder this adapter creates, since onCreateViewHolder only
        // returns BlockItem.
        if (holder instanceof BlocksItemHolder.BlockItem) {
            ((BlocksItemHolder.BlockItem) holder).bindModel(blockList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    /**
     * Only the reference is swapped and no change notification is sent, which is why
     * BlocksFragment calls notifyDataSetChanged right after this.
     */
    public void setBlockList(List<User> list) {
        blockList = list;
    }

}
