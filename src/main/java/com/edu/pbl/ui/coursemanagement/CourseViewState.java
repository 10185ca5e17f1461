/*
 * Holds on/off display flags for the four regions of a course screen: header, footer, list and
 * detail. Each region has a visible flag plus status flags such as empty, loading and error, and
 * list and detail add refreshing and more. Callers set flags one at a time through setters and
 * read them back through is-getters. A region's reset method returns it to the constructor's
 * starting point: visible true and every other flag false.
 */
package com.edu.pbl.ui.coursemanagement;

/**
 * A plain mutable holder. The flags are independent, so nothing here stops a region from being
 * loading and error at once; callers decide which combinations make sense.
 */
public class CourseViewState {
    /**
     * Header region flags. Visible starts true; empty, loading and error start false.
     */
    private boolean headerVisible;
    private boolean headerEmpty;
    private boolean headerLoading;
    private boolean headerError;

    /**
     * Footer region flags. The footer has no empty flag, unlike the other regions.
     */
    private boolean footerVisible;
    private boolean footerLoading;
    private boolean footerError;

    /**
     * List region flags. listFull is the one flag the constructor does not assign, so it starts
     * false through the Java field default.
     */
    private boolean listVisible;
    private boolean listEmpty;
    private boolean listLoading;
    private boolean listError;
    private boolean listRefreshing;
    private boolean listFull;

    /**
     * Detail region flags. Saving and dirty exist only here and are cleared only by
     * resetDetailFlags or their setters.
     */
    private boolean detailVisible;
    private boolean detailEmpty;
    private boolean detailLoading;
    private boolean detailError;
    private boolean detailRefreshing;
    private boolean detailSaving;
    private boolean detailDirty;

    /**
     * Sets the same starting values as the four reset methods, so a new instance matches one that
     * has had every region reset.
     */
    public CourseViewState () {
        headerVisible = true;
        headerLoading = false;
        headerError = false;
        headerEmpty = false;

        footerVisible = true;
        footerLoading = false;
        footerError = false;

        listVisible = true;
        listLoading = false;
        listError = false;
        listEmpty = false;
        listRefreshing = false;

        detailVisible = true;
        detailLoading = false;
        detailError = false;
        detailEmpty = false;
        detailRefreshing = false;
        detailSaving = false;
        detailDirty = false;
    }

    // Setter
    public void setHeaderVisible(boolean headerVisible) {
        // Each setter stores its argument as given and leaves every other flag alone.
        this.headerVisible = headerVisible;
    }

    public void setHeaderEmpty(boolean headerEmpty) {
        this.headerEmpty = headerEmpty;
    }

    public void setHeaderLoading(boolean headerLoading) {
        this.headerLoading = headerLoading;
    }

    public void setHeaderError(boolean headerError) {
        this.headerError = headerError;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public void setFooterError(boolean footerError) {
        this.footerError = footerError;
    }

    public void setFooterLoading(boolean loading) {
        this.footerLoading = loading;
    }

    public void setListVisible(boolean listVisible) {
        this.listVisible = listVisible;
    }

    public void setListEmpty(boolean listEmpty) {
        this.listEmpty = listEmpty;
    }

    public void setListLoading(boolean listLoading) {
        this.listLoading = listLoading;
    }

    public void setListError(boolean listError) {
        this.listError = listError;
    }

    public void setListRefreshing(boolean listRefreshing) {
        this.listRefreshing = listRefreshing;
    }

    public void setListFull(boolean listFull) {
        this.listFull = listFull;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public void setDetailEmpty(boolean detailEmpty) {
        this.detailEmpty = detailEmpty;
    }

    public void setDetailLoading(boolean detailLoading) {
        this.detailLoading = detailLoading;
    }

    public void setDetailError(boolean detailError) {
        this.detailError = detailError;
    }

    public void setDetailRefreshing(boolean detailRefreshing) {
        this.detailRefreshing = detailRefreshing;
    }

    public void setDetailSaving(boolean detailSaving) {
        this.detailSaving = detailSaving;
    }

    public void setDetailDirty(boolean detailDirty) {
        this.detailDirty = detailDirty;
    }

    // Getter
    public boolean isHeaderVisible() {
        // Each getter returns the stored flag with no derivation or cross-check against other
        // flags.
        return headerVisible;
    }

    public boolean isHeaderEmpty() {
        return headerEmpty;
    }

    public boolean isHeaderLoading() {
        return headerLoading;
    }

    public boolean isHeaderError() {
        return headerError;
    }

    public boolean isListVisible() {
        return listVisible;
    }

    public boolean isListError() {
        return listError;
    }

    public boolean isListFull() {
        return listFull;
    }

    public boolean isListLoading() {
        return listLoading;
    }

    public boolean isListEmpty() {
        return listEmpty;
    }

    public boolean isListRefreshing() {
        return listRefreshing;
    }

    public boolean isDetailSaving() {
        return detailSaving;
    }

    public boolean isDetailEmpty() {
        return detailEmpty;
    }

    public boolean isDetailRefreshing() {
        return detailRefreshing;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }


    public boolean isDetailDirty() {
        return detailDirty;
    }

    public boolean isDetailLoading() {
        return detailLoading;
    }

    public boolean isDetailError() {
        return detailError;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public boolean isFooterError() {
        return footerError;
    }

    public boolean isFooterLoading() {
        return footerLoading;
    }


    // flags reset
    public void resetHeaderFlags() {
        // Restores the header to the constructor's values. A header error or empty state does not
        // survive a reset.
        headerVisible = true;
        headerLoading = false;
        headerError = false;
        headerEmpty = false;
    }

    public void resetFooterFlags() {
        // Footer reset: visible true, loading and error false.
        footerVisible = true;
        footerLoading = false;
        footerError = false;
    }

    public void resetListFlags() {
        // Unlike the constructor, this reset assigns listFull explicitly. The result is the same
        // false value.
        listVisible = true;
        listLoading = false;
        listError = false;
        listEmpty = false;
        listRefreshing = false;
        listFull = false;
    }

    public void resetDetailFlags() {
        // Clears every detail status, including saving and dirty. Any unsaved-edit marker is lost,
        // so call this only when the pending detail state may be discarded.
        detailVisible = true;
        detailLoading = false;
        detailError = false;
        detailEmpty = false;
        detailEmpty = false;
        detailRefreshing = false;
        detailSaving = false;
        detailDirty = false;
    }



}
