/*
 * Extends ChunkSource with the two changes a DASH chunk source accepts during playback: a new
 * track selection and a new manifest. The Factory builds a source for one period of a manifest and
 * the chosen adaptation sets. It also passes in the error thrower, base URL exclusion list,
 * realtime offset, caption formats, emsg callback, transfer listener and player id.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.analytics.PlayerId;

import java.util.List;

import com.google.android.exoplayer2.source.chunk.ChunkSource;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;


public interface DashChunkSource extends ChunkSource {

  /**
   * Replaces the selection given to the factory at creation.
   */
  void updateTrackSelection(ExoTrackSelection trackSelection);

  /**
   * The period index refers to newManifest, so it can differ from the one given at creation.
   */
  void updateManifest(DashManifest newManifest, int newPeriodIndex);

  /** Factory for {@link DashChunkSource} instances. */
  interface Factory {

    DashChunkSource createDashChunkSource(
        LoaderErrorThrower manifestLoaderErrorThrower,
        DashManifest manifest,
        BaseUrlExclusionList baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        ExoTrackSelection trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<Format> closedCaptionFormats,
        PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback,
        TransferListener transferListener,
        PlayerId playerId);
  }
}
