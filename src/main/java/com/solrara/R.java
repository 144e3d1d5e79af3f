package com.solrara;

/** Application-specific resources. */
public final class R {

  private R() {} // To prevent instantiation.

  /** Class with resources to fetch. */
  public static final class mipmap {
    public static final int ic_launcher = 0x7F0A0000;

    private mipmap() {} // To prevent instantiation.
  }

  /** Class with strings to fetch. */
  public static final class string {
    public static final int app_name = 0x7F0B001D;
    public static final int done = 0x7F0B0048;
    public static final int go = 0x7F0B0049;
    public static final int next = 0x7F0B004A;
    public static final int search = 0x7F0B004B;
    public static final int send = 0x7F0B004D;

    private string() {} // To prevent instantiation.
  }

  /** Class with xml resources to fetch. */
  public static final class xml {
    public static final int network_config = 0x7F0E0002;

    private xml() {} // To prevent instantiation.
  }
}
