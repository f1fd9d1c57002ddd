// Stand-in for the media material service SDK (not served): a generated-music result; nothing here reads its fields.
package com.hihonor.mediamaterial;

public class AigcMusicInfo {
}
