package com.talleren.lib.preview;

/**
 * Posted on EventBus when a PreviewView without a fail callback cannot show its file.
 */
public class PreviewErrorEvent {
}
