package ly.img.android.sdk.license

/**
 * SDK features that a module can enable; each pulls in its modules.
 */
enum class Feature {
    TRIM,
    TEXT,
    BRUSH,
    FOCUS,
    FRAME,
    CAMERA,
    FILTER,
    STICKER,
    OVERLAY,
    TRANSFORM,
    ADJUSTMENTS,
    TEXT_DESIGN,
    COMPOSITION,
}
