package com.google.android.exoplayer2.source.dash;

import b8.r_2;

import c8.f0_2;
import c8.m0_2;

import g6.n1_2;

import h6.s1_2;

import java.util.List;

import k7.j_2;

import m7.c_2;

import l7.b_2;

public interface a_2 extends j_2 {

  void b(r_2 trackSelection);

  /**
   * The period index refers to newManifest, so it can differ from the one given at creation.
   */
  void j(c_2 newManifest, int newPeriodIndex);

  /** Factory for {@link a_2} instances. */
  interface a_3 {

    a_2 a(
        f0_2 manifestLoaderErrorThrower,
        c_2 manifest,
        b_2 baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        r_2 trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<n1_2> closedCaptionFormats,
        d_2.c_2 playerEmsgCallback,
        m0_2 transferListener,
        s1_2 playerId);
  }
}
