package ly.img.android.sdk

/**
 * The `imglyConfig` extension: how the module uses the SDK. Left open for Gradle's decoration.
 */
open class IMGLYConfig {
    /** SDK version of the added modules, written into the generated config class. */
    var version: String = IMGLYConst.LATEST_SUPPORTED_VERSION

    /** License file paths; setting one enables that product. */
    var pesdkLicensePath: String? = null
    var vesdkLicensePath: String? = null

    /** Skips the check for the KSP or kapt plugin. */
    var skipPluginCheck: Boolean = false

    /** With Kotlin 1.9.0 or above, requires KSP rather than kapt. */
    var useKspProcessor: Boolean = true

    /** Names of [ly.img.android.sdk.license.Feature] constants whose modules are added. */
    var features: List<String> = emptyList()

    /** Further module keys, such as "ui:text", or legacy module names. */
    var modules: List<String> = emptyList()

    /** Adds the modules of the base and of each feature. */
    var autoDependency: Boolean = true
}
