/*
 * Subclasses OkDownload's ProcessFileStrategy and overrides nothing, so every file operation runs
 * the parent's code unchanged.
 */
package com.liulishuo.okdownload.core.file;

/**
 * The app's file strategy for OkDownload, set by CBApplication when it builds the OkDownload
 * instance. It keeps OkDownload's own behaviour: streams per task, file lock, pre-allocation.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {

    public CustomProcessFileStrategy() {
        super();
    }
}
