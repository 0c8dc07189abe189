package com.jalmetia.fish.lovefish.photo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
