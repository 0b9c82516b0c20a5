/*
 * Gradle task that writes a Kotlin source file declaring the object _IMGLYInternalConfig_. It
 * embeds the task's version name and its two license path values in that object as string fields.
 * The values are marked @Input and the directory @OutputDirectory, so Gradle can track them for
 * its up-to-date checks.
 */
package ly.img.android.sdk

import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction

open class IMGLYCreateConfigClassTask: DefaultTask() {
    @Input
    var versionName: String? = null

    @Input
    var pesdkLicensePathValue: String? = null

    @Input
    var vesdkLicensePathValue: String? = null

    @OutputDirectory
    var outputDir: File? = null

    @TaskAction
    fun generateConfig() {
        val file = File(outputDir, "/_IMGLYInternalConfig_.kt")

        // Each value is placed between quotes exactly as it is, so a null property becomes the
        // text "null" in the generated field.
        file.writeText(
            """
            @file:Suppress("MayBeConstant") // Const not possible because this class overrides a header only file
            package ly.img.android.sdk
            
            import ly.img.android.pesdk.annotations.FinalEventCollection
            
            @Suppress("ClassName")
            @FinalEventCollection
            object _IMGLYInternalConfig_ {
                @JvmField val versionName: String = "$versionName"
                @JvmField val pesdkLicensePath: String = "$pesdkLicensePathValue"
                @JvmField val vesdkLicensePath: String = "$vesdkLicensePathValue"
            }
            """.trimIndent()
        )
    }
}
