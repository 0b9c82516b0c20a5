/*
 * Checks the annotation-processor check that runs while the build is configured. Scripts that fail
 * it must exit with 1 and name the cause, while allowed mixes of plugin, Kotlin version and
 * settings must configure.
 */
package ly.img.android.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IMGLYPluginCheckTest {
    private fun module(plugin: String, stdlib: String, settings: String = "") = """
        apply plugin: 'java-library'
        $plugin
        apply plugin: 'ly.img.android.sdk'
        dependencies { implementation 'org.jetbrains.kotlin:kotlin-stdlib$stdlib' }
        imglyConfig { $settings }
        """

    private fun assertFails(script: String, vararg texts: String) {
        // `help` is enough because the check runs in afterEvaluate, and the root name makes the
        // message say module "app".
        val (code, output) = GradleBuild(script, "rootProject.name = 'app'").run("help")
        assertEquals(output, 1, code)
        texts.forEach { assertTrue(output, output.contains(it)) }
    }

    @Test
    fun moduleWithoutKspOrKaptFails() {
        assertFails(module("", ":1.8.22"), "Please enable KSP or KAPT plugin", "module \"app\"", "\"1.8.22-1.+\"")
        assertFails(module("", ""), "\"1.6.21-1.+\"")
    }

    @Test
    fun kaptWithKotlin19OrAboveNeedsKsp() {
        // Numeric parts make 1.10.0 newer than 1.9.0 (10 against 9), so kapt alone is rejected.
        assertFails(module("apply plugin: 'kotlin-kapt'", ":1.10.0"), "Please enable KSP plugin", "Kotlin version 1.10.0")
    }

    @Test
    fun allowedModulesBuild() {
        // These pass by turning off useKspProcessor, by using Kotlin below 1.9.0, by having KSP,
        // or by skipping the check with no plugin at all.
        val modules = mapOf(
            "kaptWithoutKsp" to module("apply plugin: 'kotlin-kapt'", ":1.9.24", "useKspProcessor = false"),
            "kaptOldKotlin" to module("apply plugin: 'kotlin-kapt'", ":1.8.22"),
            "ksp" to module("apply plugin: 'com.google.devtools.ksp'", ":1.9.24"),
            "skipCheck" to module("", ":1.9.24", "skipPluginCheck = true"),
        )
        val (code, output) = GradleBuild.ofModules(modules).run("help")
        assertEquals(output, 0, code)
    }
}
