package com.dalravik.tingting.bean

//"index": 0,
//"id": "abcdef01",
//"name": "baseball",
//"is_select": 0,
//"result": { ... }
data class OptionBean(
    val index: Int,
    val id: String,
    val name: String,
    val is_select: Int,
    val result: VotingResultBean
)
