package org.selsavik.webservices.ui.components;

/**
 * Methods espected in owner window of SWT components
 */
public interface IComponentOwner {

    /**
     * Set page message. Messages similar to the ones displayed
     * by wizard page.
     * 
     * @param msg new message or null
     * @param type type of message, 1 & 2 (info, warning), error = 3
     */
    public abstract void setMessage(String msg, int type);

    /**
     * Same as the two-argument form, with the message type left to the implementation.
     */
    public abstract void setMessage(String msg);

    /**
     * Called by components whenever their input changes, so the owner can revalidate and refresh
     * its state.
     */
    public abstract void updateData();

}
