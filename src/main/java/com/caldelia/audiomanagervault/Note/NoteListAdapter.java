/*
 * Shows notes in a RecyclerView and runs a multi-select mode together with the owning
 * NoteListActivity. Each NoteItem's visibility is both the state of its selector overlay and its
 * selected flag, and activity.selectedCount is kept in step with the number of notes marked
 * VISIBLE. A long press turns selection mode on and marks a note. While the mode is on, taps
 * toggle notes, and removing the last mark ends the mode in both adapter and activity. Outside the
 * mode a tap passes the note through AppHelper.currentNote and opens ViewNoteActivity.
 */
package com.caldelia.audiomanagervault.Note;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;

import java.util.ArrayList;

public class NoteListAdapter extends RecyclerView.Adapter{

    /**
     * The adapter's own list: setNotes copies into it, while getNotes hands out this same
     * instance, so changes made through it need a notify call before they show.
     */
    public ArrayList<NoteItem> notes = new ArrayList<>();
    /**
     * True while taps select instead of open; a long press or enableSelection sets it, and it is
     * cleared when the count returns to zero or by disableSelection.
     */
    boolean selectionMode;
    private NoteListActivity activity;

    public NoteListAdapter(NoteListActivity activity){
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NoteViewHolder instances.
        bindItem((NoteViewHolder) holder, position);
    }

    public void bindItem(final NoteViewHolder holder, final int position){

        holder.dateText.setText(notes.get(position).getDate());
        holder.detailText.setText(notes.get(position).getDetail());
        // The stored visibility is applied directly, so a selected note shows its overlay again
        // whenever its row is rebound.
        holder.selectorLayout.setVisibility(notes.get(position).getVisibility());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectionMode){
                    //is in selection mode
                    //so, click will select or deselect

                    if (notes.get(position).getVisibility() == View.GONE){
                        notes.get(position).setVisibility(View.VISIBLE);


                        activity.selectedCount++;
                        activity.updateTitleCount();
                        // Selecting the last unselected note, e.g. the 5th of 5, hands control to
                        // activity.showDeselectIcon.
                        if (activity.selectedCount == notes.size()){
                            activity.showDeselectIcon();
                        }
                    }
                    else{
                        notes.get(position).setVisibility(View.GONE);

                        activity.selectedCount--;
                        // After a deselect the count is below the list size again, so the activity
                        // shows the select-all icon again.
                        if (activity.selectedCount != notes.size()){
                            activity.showSelectIcon();
                        }
                        activity.updateTitleCount();
                        // Deselecting the last selected note ends selection mode here as well as
                        // in the activity.
                        if (activity.selectedCount == 0){
                            activity.exitSelectionMode();
                            selectionMode = false;
                        }
                    }

                    // Rebinding this row applies the new visibility to its selector overlay.
                    notifyItemChanged(position);
                }
                else{
                    //normal mode(if any item is not selected)

                    activity.lockOnPause = false;
                    // The tapped note is passed through the shared static field, not the intent,
                    // and this list activity is finished once the new one has been requested.
                    AppHelper.currentNote = notes.get(position);
                    activity.startActivity(new Intent(activity, ViewNoteActivity.class));
                    activity.finish();
                }

            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On an unselected note a long press marks it and switches the adapter into
                // selection mode; on a selected note it deselects just as a tap would.
                if (notes.get(position).getVisibility() == View.GONE){
                    notes.get(position).setVisibility(View.VISIBLE);
                    notifyItemChanged(position);


                    activity.selectedCount++;
                    selectionMode = true;
                    activity.updateTitleCount();

                    activity.enterSelectionMode();
                    if (activity.selectedCount == notes.size()){
                        // When this press selects every note, e.g. the only note in a one-item
                        // list, showDeselectIcon is posted to run 100 ms later, after
                        // enterSelectionMode has already run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.showDeselectIcon();
                            }
                        } , 100);
                    }
                }
                else{

                    notes.get(position).setVisibility(View.GONE);
                    notifyItemChanged(position);


                    activity.selectedCount--;
                    activity.updateTitleCount();
                    if (activity.selectedCount != notes.size()){
                        activity.showSelectIcon();
                    }
                    if (activity.selectedCount == 0){
                        activity.exitSelectionMode();
                        selectionMode = false;
                    }

                }

                // Returning true consumes the long press, so no click follows to toggle the note
                // back.
                return true;
            }
        });

    }

    public void setNotes(ArrayList<NoteItem> notes){
        this.notes.clear();
        // Copying the elements keeps the caller's list separate from this one, but the NoteItem
        // objects, and so their selection state, are shared.
        this.notes.addAll(notes);

        notifyDataSetChanged();
    }

    public NoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.raw_note_list, parent, false);
        return new NoteViewHolder(v);
    }

    public ArrayList<NoteItem> getNotes(){
        return notes;
    }

    public int getNoteCount(){
        return notes.size();
    }

    /**
     * These only flip the flag; note visibilities and activity.selectedCount are left as they are.
     */
    public void enableSelection(){
        selectionMode = true;
    }
    public void disableSelection(){
        selectionMode = false;
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {

        TextView detailText;
        TextView dateText;
        RelativeLayout selectorLayout;
        RelativeLayout itemLayout;

        public NoteViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.tvNoteDetailRAW);
            dateText = itemView.findViewById(R.id.tvNoteDateRAW);
            selectorLayout = itemView.findViewById(R.id.rlNoteRawSELECTOR);
            itemLayout = itemView.findViewById(R.id.rlNoteRaw);
        }
    }
}
