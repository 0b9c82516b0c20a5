package ly.img.android.sdk

import java.io.File
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Sets up the SDK in the module that applies it: creates `imglyConfig`, checks the module's
 * annotation-processor plugins and generates the config class before the module compiles.
 */
class IMGLYPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val config = project.extensions.create("imglyConfig", IMGLYConfig::class.java)
        val task = project.tasks.create("imglyCreateConfigClass", IMGLYCreateConfigClassTask::class.java)
        task.outputDir = File(project.buildDir, "generated/source/imgly/main")
        project.tasks.matching { it.name.startsWith("compile") }.all { it.dependsOn(task) }

        project.afterEvaluate {
            if (!config.skipPluginCheck) checkPlugins(project, config)
            task.versionName = config.version
            task.pesdkLicensePathValue = config.pesdkLicensePath.toString()
            task.vesdkLicensePathValue = config.vesdkLicensePath.toString()
        }
    }

    /** Fails the build when the module lacks KSP or kapt, or uses kapt where Kotlin needs KSP. */
    private fun checkPlugins(project: Project, config: IMGLYConfig) {
        val hasKsp = project.plugins.hasPlugin("com.google.devtools.ksp")
        if (!hasKsp && !project.plugins.hasPlugin("kotlin-kapt")) {
            throw GradleException(IMGLYConst.noAnnotationProcessorPluginFoundError(project))
        }
        val kotlinVersion = IMGLYConst.kotlinStdlibVersion(project) ?: return
        if (!hasKsp && config.useKspProcessor && compareVersions(kotlinVersion, "1.9.0") >= 0) {
            throw GradleException(IMGLYConst.kspEssentialError(project, kotlinVersion))
        }
    }

    /** Compares dotted versions numerically, part by part; a missing part counts as 0. */
    private fun compareVersions(a: String, b: String): Int {
        val left = a.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
