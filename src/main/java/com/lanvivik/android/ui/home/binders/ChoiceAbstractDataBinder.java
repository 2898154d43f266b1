/*
 * Base class for the choice binders that draw one kind of entry from a single shared list of
 * Choice objects of mixed namespaces. It holds the adapter, context and list, and an inflater that
 * subclasses set when they create holders. origPosition turns a position counted within one
 * namespace into an index in the full list.
 */
package com.lanvivik.android.ui.home.binders;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanvivik.android.models.bizz.Choice;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.ui.home.ChoicesAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.List;

public abstract class ChoiceAbstractDataBinder<T extends UltimateRecyclerviewViewHolder> extends DataBinder<T> {
    protected ChoicesAdapter mAdapter;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<Choice> mCommunityChoices;

    public ChoiceAbstractDataBinder(ChoicesAdapter adapter, Context context, List<Choice> communityChoices) {
        super(adapter);
        mAdapter = adapter;
        mContext = context;
        mCommunityChoices = communityChoices;
    }

    /**
     * Walks the list, counting only entries of the given namespace. It returns the full-list index
     * where that count equals position. Example: for [question, answer, question], namespace
     * question and position 1, index 0 gives count 0, index 1 is skipped, and index 2 matches, so
     * it returns 2. It returns 0 when no match exists, including when the list is empty.
     */
    protected int origPosition(int position, Namespace namespace) {
        int origPosition = 0;
        int counter = 0;

        for (Choice choice : mCommunityChoices) {
            if (choice.namespace == namespace) {
                if (counter == position) {
                    return origPosition;
                }
                counter++;
            }
            origPosition++;
        }

        return 0;
    }

    /**
     * Reports no items. The answer, article and question binders in this package inherit this
     * count unchanged.
     */
    @Override
    public int getItemCount() {
        return 0;
    }
}
