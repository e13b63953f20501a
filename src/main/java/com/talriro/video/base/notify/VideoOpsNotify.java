package com.talriro.video.base.notify;

/** Invitation operation in a room (7102); only the common keys are read. */
public class VideoOpsNotify extends VideoNotify {
}
