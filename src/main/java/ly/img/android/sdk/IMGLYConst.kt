/*
 * Holds the SDK plugin's shared constants and the texts of its build errors. These cover the
 * supported version bounds, string tables that rename modules between legacy names,
 * ly.img.android.sdk coordinates and local source project paths, extra modules tied to a base
 * module and a product, and maps from license Feature to the UI and backend modules it needs. Two
 * functions read the passed Project: kotlinStdlibVersion scans the declared dependencies, and
 * noAnnotationProcessorPluginFoundError falls back to it when no Kotlin version is given. The
 * tables are declared var, so they can be reassigned.
 */
package ly.img.android.sdk

import ly.img.android.sdk.license.Feature
import org.gradle.api.Project

internal object IMGLYConst {
    const val FIRST_SUPPORTED_VERSION = "10.2.0"
    /**
     * Serves as the upper bound of every EXTRA_DEPENDENCY range and as the default SDK version.
     */
    const val LATEST_SUPPORTED_VERSION = "10.10.1"

    /**
     * Module name mapping
     * 1 -> Legacy module name
     * 2 -> PESDK/VESDK 10+ module name
     */

    var LEGACY_MAP_LIST = arrayOf(
        arrayOf(
            "ly.img.android.pesdk:serializer",
            "backend:serializer",
        ),
        arrayOf(
            "ly.img.android.pesdk.operation:",
            "backend:",
        ),
        arrayOf(
            "ly.img.android.pesdk.ui.mobile_ui:",
            "ui:",
        ),
        arrayOf(
            "ly.img.android.pesdk.assets:",
            "assets:",
        ),
    )

    /**
     * Maps a module name (left) to a Maven coordinate prefix (right). The three specific backend
     * entries come before the bare "backend:" entry, which also prefixes them. A lookup that takes
     * the first matching prefix therefore turns "backend:core" into "ly.img.android.sdk:core", not
     * "ly.img.android.sdk.operation:core".
     */
    var MODULE_TO_DEPENDENCY_MAP_LIST = arrayOf(
        arrayOf(
            "backend:config-loader",
            "ly.img.android.sdk:config-loader",
        ),
        arrayOf(
            "backend:serializer",
            "ly.img.android.sdk:serializer",
        ),
        arrayOf(
            "backend:core",
            "ly.img.android.sdk:core",
        ),
        arrayOf(
            "backend:",
            "ly.img.android.sdk.operation:",
        ),
        arrayOf(
            "assets:",
            "ly.img.android.sdk.assets:",
        ),
        arrayOf(
            "ui:",
            "ly.img.android.sdk.ui.mobile_ui:",
        ),
    )

    /**
     * Maps a module name to a local Gradle project path. "backend:core" has no entry of its own,
     * so replacing its "backend:" prefix gives ":pesdk-backend-core". Config-loader and serializer
     * get top-level paths and are listed ahead of that generic prefix.
     */
    var MODULE_TO_SOURCE_MAP_LIST = arrayOf(
        arrayOf(
            "backend:config-loader",
            ":config-loader",
        ),
        arrayOf(
            "backend:serializer",
            ":serializer",
        ),
        arrayOf(
            "backend:",
            ":pesdk-backend-",
        ),
        arrayOf(
            "assets:",
            ":pesdk-assets-",
        ),
        arrayOf(
            "ui:",
            ":pesdk-mobile_ui-",
        ),
    )

    /**
     * Additional modules, each with the module it extends, a version range and the product.
     */
    var EXTRA_DEPENDENCY = arrayOf(
        arrayOf(
            null,
            "backend:core",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.ANY
        ), arrayOf(
            "backend:core",
            "backend:photo-core",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.PESDK
        ), arrayOf(
            "backend:core",
            "backend:video-core",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.VESDK
        ),

        arrayOf(
            "ui:core",
            "ui:all",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.ANY
        ), arrayOf(
            "ui:core",
            "ui:photo-main",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.PESDK
        ), arrayOf(
            "ui:core",
            "ui:video-main",
            "7.0.0",
            LATEST_SUPPORTED_VERSION,
            IMGLYProduct.VESDK
        ),
    )

    /**
     * Empty, so no Feature is mapped here. It has the same Feature?-to-module-array shape as the
     * two maps below, where the null key holds the base module.
     */
    var NO_AUTO_DEPENDENCY =
        mapOf<Feature?, Array<String>>(
        )

    /**
     * Feature to UI module mapping, the null key holds the base module.
     */
    var AUTO_UI_DEPENDENCY = mapOf<Feature?, Array<String>>(
        null to arrayOf("ui:core"),
        Feature.TRIM to arrayOf("ui:video-trim"),

        Feature.TEXT to arrayOf("ui:text"),
        Feature.BRUSH to arrayOf("ui:brush"),
        Feature.FOCUS to arrayOf("ui:focus"),
        Feature.FRAME to arrayOf("ui:frame"),
        Feature.CAMERA to arrayOf("ui:camera"),
        Feature.FILTER to arrayOf("ui:filter"),
        Feature.STICKER to arrayOf("ui:sticker"),
        Feature.OVERLAY to arrayOf("ui:overlay"),
        Feature.TRANSFORM to arrayOf("ui:transform"),
        Feature.ADJUSTMENTS to arrayOf("ui:adjustment"),
        Feature.TEXT_DESIGN to arrayOf("ui:text-design"),
        Feature.COMPOSITION to arrayOf("ui:video-composition"),
    )

    /**
     * Feature to backend module mapping, the null key holds the base module.
     */
    var AUTO_BACKEND_DEPENDENCY =
        mapOf<Feature?, Array<String>>(
            null to arrayOf("backend:core"),

            Feature.TEXT to arrayOf("backend:text"),
            Feature.BRUSH to arrayOf("backend:brush"),
            Feature.FOCUS to arrayOf("backend:focus"),
            Feature.FRAME to arrayOf("backend:frame"),
            Feature.CAMERA to arrayOf("backend:camera"),
            Feature.FILTER to arrayOf("backend:filter"),
            Feature.STICKER to arrayOf("backend:sticker"),
            Feature.OVERLAY to arrayOf("backend:overlay"),
            Feature.ADJUSTMENTS to arrayOf("backend:adjustment"),
            Feature.TEXT_DESIGN to arrayOf("backend:text-design"),
        )

    /**
     * Version of the first kotlin-stdlib dependency declared with a version, or null.
     */
    fun kotlinStdlibVersion(project: Project): String? = run foundKotlinVersion@{
        // Walks every configuration in the order Gradle yields them. A configuration whose
        // dependencies throw when read is skipped by the empty catch, and the search goes on with
        // the next one.
        project.configurations.forEach {
            try {
                it.dependencies.forEach {
                    // All three conditions must hold. The group and name must match exactly, so
                    // artifacts such as kotlin-stdlib-jdk8 are not taken. A kotlin-stdlib
                    // dependency declared without a version is passed over as well.
                    if (it.group == "org.jetbrains.kotlin" && it.name == "kotlin-stdlib" && it.version != null) {
                        // The labeled return leaves the whole run block at once. The first
                        // matching dependency in configuration order decides the result, even if
                        // later configurations declare another version.
                        return@foundKotlinVersion it.version
                    }
                }
            } catch (ignore: Exception) {

            }
        }
        // Reached only when no configuration has a versioned kotlin-stdlib dependency.
        null
    }

    /**
     * Builds the missing-plugin message. Without kotlinVersion it uses kotlinStdlibVersion, else
     * "1.6.21". The value is shown with a "-1.+" suffix, so 1.8.22 appears as "1.8.22-1.+".
     */
    fun noAnnotationProcessorPluginFoundError(
        project: Project,
        kotlinVersion: String? = null,
    ): String {
        // Falls back to the version of the kotlin-stdlib dependency, if any
        val suggestedKotlinVersion = kotlinVersion ?: kotlinStdlibVersion(project) ?: "1.6.21"
        // trimIndent strips the indentation shared by the lines, so the snippets keep their own
        // relative indent. With kotlinVersion null and a kotlin-stdlib of 1.9.0, every snippet
        // reads "1.9.0-1.+". With nothing found, it reads "1.6.21-1.+".
        return """
            Please enable KSP or KAPT plugin for your project module "${project.name}".
            Your module "${project.name}" integrate the PE.SDK or VE.SDK which needs to enable the KSP (Kotlin Symbol Processing) or KAPT plugin.
            We recommend to use the KSP-Plugin for better performance and compatibility.
            
            It's essential to select the appropriate KSP version that matches your Kotlin version. 
            For a flexible setup, you can consider using a dynamic version format like "$suggestedKotlinVersion-1.+", 
            where "$suggestedKotlinVersion" should be replaced with your actual Kotlin version, but it's recommended to use a strict version.
            
            To activate the KSP plugin, simply include it in the plugins section of your build configuration as shown below:

            plugins {
               // ... existing plugin configurations
               id("com.google.devtools.ksp") version "$suggestedKotlinVersion-1.+"
            }

            -------------------------------------------------------------------------------------------
            
            If you're not yet using the plugins block syntax, it's entirely possible to stick with the traditional classpath method. 
            In this case, you would include the KSP plugin in your ${project.name}'s build.gradle file by applying the plugin:

            apply plugin: 'com.google.devtools.ksp'

            Don't forget to add the KSP classpath to your buildscript's dependencies, if your project is using the classpath method:
        
            buildscript {
               dependencies {
                  // ... existing classpath's
                  classpath("com.google.devtools.ksp:com.google.devtools.ksp.gradle.plugin:$suggestedKotlinVersion-1.+")
               }
            } 
            
            If you think this is a mistake, please set `imglyConfig.skipPluginCheck = true` to disable this check.
            """.trimIndent()
    }

    /**
     * Builds the message for a module that must use KSP. Unlike the function above, the version is
     * required and used exactly as given, with no lookup or default. The text also names
     * useKspProcessor = false as the kapt fallback and places project.buildDir in the
     * generated-source path the user must add.
     */
    fun kspEssentialError(project: Project, kotlinVersion: String): String {
        // The version is inserted verbatim. With "1.9.22", the plugin line reads "1.9.22-1.+" and
        // the text reports "1.9.22 (equal or above 1.9.0)".
        return """
            Please enable KSP plugin for your project module "${project.name}".
            Your module "${project.name}" integrate the PE.SDK or VE.SDK with Kotlin version $kotlinVersion (equal or above 1.9.0) 
            This needs to enable the KSP-Plugin (Kotlin Symbol Processing).
            
            It's essential to select the appropriate KSP version that matches your Kotlin version. 
            For a flexible setup, consider using a dynamic version format like "$kotlinVersion-1.+",
            where "$kotlinVersion" should be replaced with your actual Kotlin version, but it's recommended to use a strict version.

            To activate the KSP plugin, simply include it in the plugins section of your build configuration as shown below:

            plugins {
               // ... existing plugin configurations
               id("com.google.devtools.ksp") version "$kotlinVersion-1.+"
            }

            -------------------------------------------------------------------------------------------
            
            If you're not yet using the plugins block syntax, it's entirely possible to stick with the traditional classpath method. 
            In this case, you would include the KSP plugin in your ${project.name}'s build.gradle file by applying the plugin:

            apply plugin: 'com.google.devtools.ksp'

            Don't forget to add the KSP classpath to your buildscript's dependencies, if your project is using the classpath method:
        
            buildscript {
               dependencies {
                  // ... existing classpath's
                  classpath("com.google.devtools.ksp:com.google.devtools.ksp.gradle.plugin:$kotlinVersion-1.+")
               }
            }
            
            If it's not possible to rely on the KSP plugin, use `useKspProcessor = false` to fall back to the old kapt processor.
            In this case, you need to add the ${project.buildDir}/generated/source/imgly/**Variant** output folder to your source path.
            
            Otherwise, the SDK will crash at runtime.
            
            If you think this is a mistake, please set `imglyConfig.skipPluginCheck = true` to disable this check.
            """.trimIndent()
    }
}
