/*
 * Lets a drag callback ask an adapter to move an item and learn whether it did.
 */
package com.kg.v1.index.custom;

import android.support.v7.widget.RecyclerView;

interface ItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition);

}
