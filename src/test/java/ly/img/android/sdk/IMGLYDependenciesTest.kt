/*
 * Checks which SDK modules the plugin adds. Each test builds modules from the given `imglyConfig`
 * bodies, asks Gradle for their `implementation` dependencies, and compares the reported lists,
 * whose order follows the plugin's insertion-ordered key set.
 */
package ly.img.android.sdk

import org.junit.Assert.assertEquals
import org.junit.Test

class IMGLYDependenciesTest {
    /** Lists each module's `implementation` dependencies as `gradle dependencies` reports them. */
    private fun dependencies(modules: Map<String, String>, settings: String = ""): Map<String, List<String>> {
        val scripts = modules.mapValues {
            """
            apply plugin: 'java-library'
            apply plugin: 'com.google.devtools.ksp'
            apply plugin: 'ly.img.android.sdk'
            imglyConfig { ${it.value} }
            """
        }
        // Each module gets its own `dependencies` task followed by `--configuration
        // implementation`, so the option binds to that task.
        val tasks = modules.keys.flatMap { listOf(":$it:dependencies", "--configuration", "implementation") }
        val (code, output) = GradleBuild.ofModules(scripts, settings).run(*tasks.toTypedArray())
        assertEquals(output, 0, code)
        // The chunk before the first "Project :" header is dropped, and the rest of each header
        // names the module. Lines starting "+---" or "\---" are top-level entries, the first five
        // characters strip the tree prefix, and " (n)" marks declared but unresolved entries.
        return output.split("Project :").drop(1).associate { section ->
            section.lines().first().trim() to section.lines()
                .filter { it.startsWith("+---") || it.startsWith("\\---") }
                .map { it.substring(5).removeSuffix(" (n)") }
        }
    }

    @Test
    fun addsFeatureModulesAndExtras() {
        val app = dependencies(
            mapOf(
                "app" to "version = '10.9.0'; pesdkLicensePath = 'license'; features = ['TEXT']; " +
                    "modules = ['ly.img.android.pesdk:serializer']"
            )
        )
        // Base modules come first, then TEXT's, then the legacy serializer name mapped to its new
        // group, then the extra rows that match at 10.9.0 with a PESDK license.
        val expected = listOf(
            "ly.img.android.sdk:core", "ly.img.android.sdk.ui.mobile_ui:core",
            "ly.img.android.sdk.operation:text", "ly.img.android.sdk.ui.mobile_ui:text",
            "ly.img.android.sdk:serializer", "ly.img.android.sdk.operation:photo-core",
            "ly.img.android.sdk.ui.mobile_ui:all", "ly.img.android.sdk.ui.mobile_ui:photo-main",
        ).map { "$it:10.9.0" }
        assertEquals(mapOf("app" to expected), app)
    }

    @Test
    fun rulesPickTheModules() {
        // The settings line includes a project named like TEXT's backend module, so "source" gets
        // that project instead of a Maven coordinate.
        val found = dependencies(
            mapOf(
                "source" to "features = ['TEXT']",
                "legacy" to "modules = ['ly.img.android.pesdk.operation:brush', 'ui:camera']",
                "video" to "vesdkLicensePath = 'license'",
                "newer" to "version = '10.11.0'; pesdkLicensePath = 'license'",
                "manual" to "autoDependency = false",
            ),
            "include 'pesdk-backend-text'",
        )
        val base = listOf("ly.img.android.sdk:core:10.10.1", "ly.img.android.sdk.ui.mobile_ui:core:10.10.1")
        val all = "ly.img.android.sdk.ui.mobile_ui:all:10.10.1"
        assertEquals(base + "project pesdk-backend-text" + "ly.img.android.sdk.ui.mobile_ui:text:10.10.1" + all, found["source"])
        assertEquals(
            base + "ly.img.android.sdk.operation:brush:10.10.1" + "ly.img.android.sdk.ui.mobile_ui:camera:10.10.1" + all,
            found["legacy"],
        )
        assertEquals(
            base + "ly.img.android.sdk.operation:video-core:10.10.1" + all + "ly.img.android.sdk.ui.mobile_ui:video-main:10.10.1",
            found["video"],
        )
        // At 10.11.0 no extra module is added, even with a license.
        assertEquals(listOf("ly.img.android.sdk:core:10.11.0", "ly.img.android.sdk.ui.mobile_ui:core:10.11.0"), found["newer"])
        // With autoDependency off, only the core library remains.
        assertEquals(listOf("ly.img.android.sdk:core:10.10.1"), found["manual"])
    }
}
