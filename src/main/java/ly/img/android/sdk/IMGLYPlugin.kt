package ly.img.android.sdk

import java.io.File
import ly.img.android.sdk.license.Feature
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Sets up the SDK in the module that applies it: creates `imglyConfig`, checks the module's
 * annotation-processor plugins, adds the SDK's modules to its dependencies and generates the
 * config class before the module compiles.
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
            addDependencies(project, config)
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

    /** Adds each module key's source project, or else its Maven coordinate, to `implementation`. */
    private fun addDependencies(project: Project, config: IMGLYConfig) {
        val keys = LinkedHashSet<String>()
        val backend = if (config.autoDependency) IMGLYConst.AUTO_BACKEND_DEPENDENCY else IMGLYConst.NO_AUTO_DEPENDENCY
        val ui = if (config.autoDependency) IMGLYConst.AUTO_UI_DEPENDENCY else IMGLYConst.NO_AUTO_DEPENDENCY
        (listOf(null) + config.features.map { Feature.valueOf(it) }).forEach {
            keys += backend[it].orEmpty()
            keys += ui[it].orEmpty()
        }
        config.modules.forEach { keys += mapPrefix(it, IMGLYConst.LEGACY_MAP_LIST) }
        IMGLYConst.EXTRA_DEPENDENCY.forEach { (extends, module, from, to, product) ->
            val licensed = when (product) {
                IMGLYProduct.PESDK -> config.pesdkLicensePath != null
                IMGLYProduct.VESDK -> config.vesdkLicensePath != null
                else -> true
            }
            if ((extends == null || extends in keys) && licensed &&
                compareVersions(from as String, config.version) <= 0 && compareVersions(config.version, to as String) <= 0
            ) {
                keys += module as String
            }
        }
        keys.forEach {
            val source = project.findProject(mapPrefix(it, IMGLYConst.MODULE_TO_SOURCE_MAP_LIST))
            val notation = source ?: mapPrefix(it, IMGLYConst.MODULE_TO_DEPENDENCY_MAP_LIST) + ":" + config.version
            project.dependencies.add("implementation", notation)
        }
    }

    /** Replaces the start of [key] by the second column of the first row whose first column starts it. */
    private fun mapPrefix(key: String, mapList: Array<Array<String>>): String {
        val row = mapList.firstOrNull { key.startsWith(it[0]) } ?: return key
        return row[1] + key.removePrefix(row[0])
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
