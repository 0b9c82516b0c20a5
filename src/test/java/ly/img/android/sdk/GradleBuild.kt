package ly.img.android.sdk

import java.io.File
import java.nio.file.Files

/**
 * A throwaway Gradle build in a temporary folder, with the freshly compiled plugin and
 * kotlin-stdlib on its buildscript classpath, and the stand-ins of stubs/ as its buildSrc.
 */
class GradleBuild(script: String, settings: String = "") {
    val dir: File = Files.createTempDirectory("imgly").toFile()

    init {
        val classpath = listOf(File("target/classes"), File(Unit::class.java.protectionDomain.codeSource.location.toURI()))
            .joinToString { "'${it.absolutePath}'" }
        File(dir, "settings.gradle").writeText(settings)
        File(dir, "build.gradle").writeText("buildscript { dependencies { classpath files($classpath) } }\n$script")
        Files.createSymbolicLink(File(dir, "buildSrc").toPath(), File("stubs").absoluteFile.toPath())
    }

    /** Runs `gradle --no-daemon` with [args] and returns its exit code and output. */
    fun run(vararg args: String): Pair<Int, String> {
        val process = ProcessBuilder(listOf("gradle", "--no-daemon", "-q") + args)
            .directory(dir).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        return process.waitFor() to output
    }

    companion object {
        /** A build with one subproject for each of [modules], configured by its script. */
        fun ofModules(modules: Map<String, String>, settings: String = "") = GradleBuild(
            modules.entries.joinToString("\n") { "project(':${it.key}') {${it.value}}" },
            "$settings\ninclude " + modules.keys.joinToString { "'$it'" },
        )
    }
}
