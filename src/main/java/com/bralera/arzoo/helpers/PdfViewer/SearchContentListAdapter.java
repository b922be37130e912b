/*
 * Displays QueryResultData items as rows in a RecyclerView, each showing the match text and a
 * page-and-line label built from a string resource. updateList replaces the whole list. A row tap
 * hands that row's item to the Context passed in, provided that Context implements
 * OnRowClickListener.
 */
package com.bralera.arzoo.helpers.PdfViewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.arzoo.R;

import java.util.ArrayList;

public class SearchContentListAdapter extends RecyclerView.Adapter<SearchContentListAdapter.RowViewHolder>{
    private Context context;
    private ArrayList<QueryResultData> item_list = new ArrayList<>();
    private OnRowClickListener onRowClickListener = null;

    public SearchContentListAdapter(Context context){
        this.context = context;
        // Taps are ignored when the context does not implement the interface, since the listener
        // then stays null.
        if (context instanceof OnRowClickListener) this.onRowClickListener = (OnRowClickListener) context;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_for_content_search, parent, false);
        return new RowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        final QueryResultData data = item_list.get(holder.getAdapterPosition());
        holder.bindData(data);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured when the row is bound, so a tap reports the data that the
                // row was showing.
                if (onRowClickListener != null) onRowClickListener.rowItemClicked(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder{
        TextView  contentTV, plNoTV;

        RowViewHolder(@NonNull View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.tvContent);
            plNoTV = itemView.findViewById(R.id.tvPLNo);
        }

        void bindData(QueryResultData data){
            contentTV.setText(data.result);
            // The numbers are turned into strings before being passed as format arguments.
            plNoTV.setText(context.getString(R.string.page_no__line_no, "" + data.pageNo, "" + data.lineNo));
        }
    }

    public void updateList(ArrayList<QueryResultData> item_list){
        this.item_list.clear();
        // Notifies right after clearing, so a null or empty argument leaves the list empty and the
        // view refreshed.
        this.notifyDataSetChanged();
        if (item_list == null || item_list.isEmpty()) return;
        // Copies the elements into the adapter's own list; the caller's list object is not kept.
        this.item_list.addAll(item_list);
        this.notifyDataSetChanged();
    }

    public interface OnRowClickListener{
        void rowItemClicked(QueryResultData queryResultData);
    }
}
