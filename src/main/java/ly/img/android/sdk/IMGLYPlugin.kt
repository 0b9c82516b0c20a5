package ly.img.android.sdk

import java.io.File
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Sets up the SDK in the module that applies it: creates `imglyConfig` and generates the config
 * class before the module compiles.
 */
class IMGLYPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val config = project.extensions.create("imglyConfig", IMGLYConfig::class.java)
        val task = project.tasks.create("imglyCreateConfigClass", IMGLYCreateConfigClassTask::class.java)
        task.outputDir = File(project.buildDir, "generated/source/imgly/main")
        project.tasks.matching { it.name.startsWith("compile") }.all { it.dependsOn(task) }

        project.afterEvaluate {
            task.versionName = config.version
            task.pesdkLicensePathValue = config.pesdkLicensePath.toString()
            task.vesdkLicensePathValue = config.vesdkLicensePath.toString()
        }
    }
}
