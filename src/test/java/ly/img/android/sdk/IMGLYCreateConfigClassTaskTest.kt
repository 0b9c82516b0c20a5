/*
 * Builds a KSP module that sets only a version and a VESDK license path, runs the build, and reads
 * the generated config class to check that each configured value lands in it.
 */
package ly.img.android.sdk

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IMGLYCreateConfigClassTaskTest {
    @Test
    fun buildWritesConfigClassWithConfiguredValues() {
        val build = GradleBuild(
            """
            apply plugin: 'java-library'
            apply plugin: 'com.google.devtools.ksp'
            apply plugin: 'ly.img.android.sdk'
            imglyConfig {
                version = '10.9.0'
                vesdkLicensePath = 'license/vesdk'
            }
            """
        )
        val (code, output) = build.run("build")
        assertEquals(output, 0, code)
        val text = File(build.dir, "build/generated/source/imgly/main/_IMGLYInternalConfig_.kt").readText()
        assertTrue(text, text.contains("versionName: String = \"10.9.0\""))
        // The unset PESDK path reaches the task as `null.toString()`, so the class holds the
        // string "null".
        assertTrue(text, text.contains("pesdkLicensePath: String = \"null\""))
        assertTrue(text, text.contains("vesdkLicensePath: String = \"license/vesdk\""))
    }
}
