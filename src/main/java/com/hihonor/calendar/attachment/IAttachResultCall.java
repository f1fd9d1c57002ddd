package com.hihonor.calendar.attachment;

import com.hihonor.calendar.attachment.mode.Attachment;

import java.util.ArrayList;

/**
 * result of addAttachmentResult callback
 */
public interface IAttachResultCall {

    /**
     * after addAttachmentResult call back
     *
     * @param attachments attachments to show
     */
    void updateAttachListView(ArrayList<Attachment> attachments);
}
