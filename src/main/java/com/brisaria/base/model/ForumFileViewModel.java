package com.brisaria.base.model;

import com.brisaria.church.forum.model.ForumFile;

import android.view.View;

/**
 * Pairs a view with the file it shows. Holding this object keeps the view, and so its Context,
 * reachable.
 */
public class ForumFileViewModel {

    private View view;

    private ForumFile forumFile;

    public ForumFileViewModel(View view, ForumFile forumFile) {
        super();
        this.view = view;
        this.forumFile = forumFile;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ForumFile getForumFile() {
        return forumFile;
    }

    public void setForumFile(ForumFile forumFile) {
        this.forumFile = forumFile;
    }

}
