/*
 * Holds four text fields and an anchor list. The overridden toString prints each property.
 */
package com.dalravik.tingting.bean

data class NewProgramBean(val content: String,
                          val title: String,
                          val file_url: String,
                          val program_name: String,
                          val anchor: MutableList<String>) {
    override fun toString(): String {
        // The label reads NewProgram, not the class name, and anchor prints through the list's own
        // toString.
        return "NewProgram(content='$content', title='$title', file_url='$file_url', program_name='$program_name', anchor=$anchor)"
    }
}
