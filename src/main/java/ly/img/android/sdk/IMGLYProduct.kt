package ly.img.android.sdk

/**
 * The SDK product a module belongs to; ANY belongs to both.
 */
enum class IMGLYProduct {
    ANY,
    PESDK,
    VESDK,
}
