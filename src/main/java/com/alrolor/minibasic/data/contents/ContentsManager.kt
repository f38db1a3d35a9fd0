/*
 * Loads a JSON contents description from a fixed file on external storage and turns it into an
 * ordered list of typed content slots, plus standby, promote and logo settings, all held on one
 * singleton. load parses the root object, clears contentsList, then builds one Contents subtype
 * for each "slot_list" entry and hands the entry's inner object to that subtype's own load. Every
 * caller shares this state, and only load replaces it; getNecessaryPoiArray reads contentsList, so
 * before a load that adds slots it returns an empty array. The three idle timeouts are written
 * through to ProfileManager whenever they are assigned.
 */
package com.alrolor.minibasic.data.contents

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.alrolor.minibasic.data.ProfileManager
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * Declared as an object, so there is one shared instance, and its property initializers, including
 * the ProfileManager reads, run on first access.
 */
object ContentsManager {
    /**
     * Prefix for the ProfileManager keys below, so each key is this string followed by the
     * property name, such as "RemoteManager::idlePersonTimeoutSec".
     */
    private const val CLASS_NAME = "RemoteManager::"
    private const val IDLE_PERSON_TIMEOUT_SEC_KEY = "${CLASS_NAME}idlePersonTimeoutSec"
    private const val IDLE_USER_INTERFACE_TIMEOUT_SEC_KEY = "${CLASS_NAME}idleUserInterfaceTimeoutSec"
    private const val IDLE_DOCENT_PAUSE_TIMEOUT_SEC_KEY = "${CLASS_NAME}idleDocentPauseTimeoutSec"

    // Example layout of the contents file
    private const val contents = """
            {
                "slot_list": [
                    {
                        "accompany_contents" : {
                            "name" : "동행 안내",
                            "icon" : "",
                            "place_list": [
                                {
                                    "name":"개발팀", "poi": "호출장소"
                                },
                                {
                                    "name":"기획팀", "poi": "기회팀555" 
                                },
                                {
                                    "name":"개발팀", "poi": "", 
                                    "page": {
                                        "title": "개발팀",
                                        "desc" : "여기는 <h>샘플랩</h> 개발실입니다.\n반갑습니다.\n안내를 시작하세요",
                                        "image" : "",
                                        "tts" : ""
                                    }
                                },
                                {
                                    "name":"기획팀", "poi": ""
                                },
                                {
                                    "name":"개발팀", "poi": "" 
                                },
                                {
                                    "name":"기획팀1", "poi": "" 
                                }
                            ]
                        }
                    },
                    {
                        "menu_info_contents" : {
                            "name" : "이용 정보1",
                            "image" : "",
                            "menu_info_list" : [
                                {
                                    "name":"구강내과", "image_list":[]                                                    
                                },
                                {
                                    "name":"보철과", "image_list":["aaa.png", "bbb.png"]                                                    
                                },
                                {
                                    "name":"구강내과", "image_list":["aaa1.png", "bbb2.png", "aaa3.png", "bbb4.png"]                                                    
                                },
                                {
                                    "name":"교정과", "image_list":[],
                                    "sub_menu_info_list": [
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":["aaa.png", "bbb.png"]                                
                                        },
                                        {
                                            "name": "/h투명 유지장치/ 주의사항", "image_list":[]                                
                                        }
                                     ]
                                },
                                {
                                    "name":"구강내과", "image":"",                                                    
                                    "sub_menu_info_list": [
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":[]                                
                                        },
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":[]                                
                                        },
                                        {
                                            "name": "/h투명 유지장치/ 주의사항", "image_list":[]                                
                                        }
                                     ]
                                },
                                {
                                    "name":"보철과", "image_list":[]                                                    
                                },
                                {
                                    "name":"보존과", "image_list":[]                                                    
                                }
                            ]
                        }
                    },
                    {
                        "menu_info_contents" : {
                            "name" : "이용 정보2",
                            "image" : "",
                            "menu_info_list" : [
                                {
                                    "name":"구강내과", "image_list":[]                                                    
                                },
                                {
                                    "name":"보철과", "image_list":["aaa.png", "bbb.png"]                                                    
                                },
                                {
                                    "name":"구강내과", "image_list":["aaa1.png", "bbb2.png", "aaa3.png", "bbb4.png"]                                                    
                                },
                                {
                                    "name":"교정과", "image_list":[],
                                    "sub_menu_info_list": [
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":["aaa.png", "bbb.png"]                                
                                        },
                                        {
                                            "name": "/h투명 유지장치/ 주의사항", "image_list":[]                                
                                        }
                                    ]
                                },
                                {
                                    "name":"구강내과", "image":"",                                                    
                                    "sub_menu_info_list": [
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":[]                                
                                        },
                                        {
                                            "name": "교정 진행 중\n/h해외 출국 환자/ 주의사항", "image_list":[]                                
                                        },
                                        {
                                            "name": "/h투명 유지장치/ 주의사항", "image_list":[]                                
                                        }
                                    ]
                                },
                                {
                                    "name":"보철과", "image_list":[]                                                    
                                },
                                {
                                    "name":"보존과", "image_list":[]                                                    
                                }
                            ]
                        }
                    },
                    {
                        "icon_info_contents" : {
                            "name" : "이용 정보",
                            "image" : "",
                            "icon_info_list" : [
                                {
                                    "name":"클라라 AI", "image":"", "contents_image": "a.mp4"                                                    
                                },
                                {
                                    "name":"병원 소개", "image":"", "contents_image": "bbb.mp4"                                                    
                                },
                                {
                                    "name":"이용 시간", "image":"", "contents_image": "aaa.png"                                                    
                                }
                            ]
                        }
                    },
                    {
                        "docent_contents" : {
                            "name" : "이용 안내",
                            "docent_list": [
                                {
                                    "name":"A 지역", 
                                    "point_list" : {
                                        {
                                            "poi": "순찰1",
                                            "image": "순찰1.mp4",
                                            "time": 30
                                            "tts": "반갑네요. 하하"
                                        },
                                        {
                                            "poi": "순찰2",
                                            "image": "순찰2.mp4",
                                            "time": 30
                                            "tts": "정말이에요. 하하"
                                        }
                                    }                                                    
                                }, {
                                    "name":"A 지역", 
                                    "place_list" : {
                                        {
                                            "name": "순찰1",
                                            "poi": "순찰1",
                                            "image": "순찰1.mp4",
                                            "stay_sec": 3,
                                            "tts": "반갑네요. 하하"
                                        },
                                        {
                                            "name": "순찰2",
                                            "poi": "순찰2",
                                            "image": "순찰2.mp4",
                                            "stay_sec": 3,
                                            "tts": "정말이에요. 하하"
                                        }
                                    }                                                    
                                }
                            ]
                        }
                    },
                    {
                        "external_app_contents" : {
                            "name" : "외부 앱",
                            "external_app_list": [
                                {
                                    "name" : "앱1",
                                    "icon" : "aaa.png"
                                    "package" : "com.alrolor.prc"
                                },
                                {
                                    "name" : "앱2",
                                    "icon" : "aaa.png"
                                    "packageName" : "com.alrolor.prc"
                                }
                            ]
                        }
                    }
                ],
                "promote_contents" : {
                    "stay_sec": 3,
                    "movie_list": [
                        "ai.mp4"
                    ],
                    "poi_list" : [
                        "순찰1", "순찰2", "순찰3"
                    ]
                },
                "logo" : "aaa.png"
            }
        """

    /**
     * Changed only when the root object has "logo_image"; otherwise it keeps the value from an
     * earlier load.
     */
    var logoImage = ""

    /**
     * Slots in file order, one element for each recognised "slot_list" entry; load clears and
     * refills this same list instance, so references held elsewhere see the new contents.
     */
    val contentsList = mutableListOf<Contents>()

    /**
     * Kept as one instance for the object's lifetime; load calls load on it in place instead of
     * replacing it.
     */
    val standbyContents = StandbyContents()
    /**
     * Same in-place rule as standbyContents, filled from the root "promote_contents" object.
     */
    val promoteContents = PromoteContents()

    /**
     * Starts from the value ProfileManager returns for this key, with 15 passed as the default.
     */
    var idlePersonTimeoutSec = ProfileManager.getPutInt(IDLE_PERSON_TIMEOUT_SEC_KEY, 15)
        set(value) {
            // Persists before the backing field changes, so the stored value and the in-memory
            // value match after every assignment.
            ProfileManager.putInt(IDLE_PERSON_TIMEOUT_SEC_KEY, value)
            field = value
        }

    /**
     * Same pattern as idlePersonTimeoutSec, with 30 passed as the default.
     */
    var idleUserInterfaceTimeoutSec = ProfileManager.getPutInt(IDLE_USER_INTERFACE_TIMEOUT_SEC_KEY, 30)
        set(value) {
            ProfileManager.putInt(IDLE_USER_INTERFACE_TIMEOUT_SEC_KEY, value)
            field = value
        }

    /**
     * Same pattern again, with 60 passed as the default.
     */
    var idleDocentPauseTimeoutSec = ProfileManager.getPutInt(IDLE_DOCENT_PAUSE_TIMEOUT_SEC_KEY, 60)
        set(value) {
            ProfileManager.putInt(IDLE_DOCENT_PAUSE_TIMEOUT_SEC_KEY, value)
            field = value
        }

    /**
     * The context is used only to show the error Toast. Every exception thrown while reading or
     * parsing is caught below, so callers never see a failure; they only see state that may not
     * have changed.
     */
    fun load(context: Context) {
        try {
            // Fixed location: the "MiniBasic/contents.txt" file under the external storage root.
            val contentsFilePath = "${Environment.getExternalStorageDirectory().path}/MiniBasic/contents.txt"

            val file = File(contentsFilePath)

            // A missing file is not an error: load returns with no Toast and leaves contentsList,
            // logoImage and the other fields as they were.
            if (!file.exists()) {
                return
            }

            // Opens a fresh File for the same path; the reader wraps the stream and decodes the
            // bytes as UTF-8.
            val iFStream = FileInputStream(File(contentsFilePath))
            val reader = BufferedReader(InputStreamReader(iFStream, Charsets.UTF_8))
            // use closes the reader, and the stream under it, even when readText throws, so the
            // file handle is released before the catch block runs.
            val data = reader.use { it.readText() }

            // Throws if the text is not valid JSON, or if the root is not an object, for example a
            // top-level array. Either exception goes to the catch block before contentsList is
            // touched.
            val rootJObj = JsonParser.parseString(data).asJsonObject

            // Clearing happens only after the whole text has parsed, so a JSON syntax error leaves
            // the previous slots in place. An exception thrown later, inside a slot's load, leaves
            // the slots already added during this call.
            contentsList.clear()

            // With no "slot_list" key, the list stays empty after the clear above, and the
            // remaining root keys are still read.
            if (rootJObj.has("slot_list")) {
                val slotJArr = rootJObj.getAsJsonArray("slot_list")
                // Each array element must be a JSON object, or asJsonObject throws and processing
                // stops at that element.
                for (jE in slotJArr) {
                    val contentsJObj = jE.asJsonObject

                    // Only the first matching key, checked in this order, decides the slot type.
                    // An entry holding both "menu_info_contents" and "docent_contents" becomes
                    // only a MenuInfoContents, and an entry with none of the five keys is skipped
                    // without any message.
                    if (contentsJObj.has("accompany_contents")) {
                        val accompanyContents = AccompanyContents()
                        accompanyContents.load(contentsJObj.get("accompany_contents").asJsonObject)
                        contentsList.add(accompanyContents)
                    }
                    else if (contentsJObj.has("menu_info_contents")) {
                        val menuInfoContents = MenuInfoContents()
                        menuInfoContents.load(contentsJObj.get("menu_info_contents").asJsonObject)
                        contentsList.add(menuInfoContents)
                    }
                    else if (contentsJObj.has("icon_info_contents")) {
                        val iconInfoContents = IconInfoContents()
                        iconInfoContents.load(contentsJObj.get("icon_info_contents").asJsonObject)
                        contentsList.add(iconInfoContents)
                    }
                    else if (contentsJObj.has("docent_contents")) {
                        val docentContents = DocentContents()
                        docentContents.load(contentsJObj.get("docent_contents").asJsonObject)
                        contentsList.add(docentContents)
                    }
                    else if (contentsJObj.has("external_app_contents")) {
                        val externalAppContents = ExternalAppContents()
                        externalAppContents.load(contentsJObj.get("external_app_contents").asJsonObject)
                        contentsList.add(externalAppContents)
                    }
                }
            }
            // Optional root sections; when a key is absent, the matching object keeps whatever an
            // earlier load gave it.
            if (rootJObj.has("standby_contents")) {
                standbyContents.load(rootJObj.get("standby_contents").asJsonObject)
            }
            // Read from the root, not from "slot_list", so promote settings are never part of
            // contentsList.
            if (rootJObj.has("promote_contents")) {
                promoteContents.load(rootJObj.get("promote_contents").asJsonObject)
            }

            // asString throws if the value is an object or an array, which ends the load through
            // the catch block after the slots have already been rebuilt.
            if (rootJObj.has("logo_image")) {
                logoImage = rootJObj.get("logo_image").asString
            }
        }
        catch (e: Exception) {
            // Catches any Exception, whether from file I/O, parsing or a slot's load, and reports
            // it both to the log and to the user with a short Toast.
            e.printStackTrace()
            Toast.makeText(context, "컨텐츠에 오류가 있습니다.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Gathers the POI names that the loaded slots refer to. Only AccompanyContents places and the
     * points of every DocentContents entry count; the other slot types add nothing.
     */
    fun getNecessaryPoiArray(): Array<String> {
        // Duplicates are allowed here and removed at the end.
        val poiArray: MutableList<String> = mutableListOf()

        for (contents in contentsList) {
            // Branches on the runtime type of each slot, so a new Contents subtype that carries
            // POIs adds nothing here until it gets its own branch.
            when(contents) {
                is AccompanyContents -> {
                    for (place in contents.placeList) {
                        poiArray.add(place.poi)
                    }
                }
                is DocentContents -> {
                    for (docent in contents.docentList) {
                        for (point in docent.pointList) {
                            poiArray.add(point.poi)
                        }
                    }
                }
                else -> {}
            }
        }
        // Sorts in natural String order, comparing character by character.
        poiArray.sort()
        // distinct keeps the first of each equal run, so the output stays sorted. Worked example:
        // collected ["B", "A", "B"] sorts to ["A", "B", "B"] and comes out as ["A", "B"]; an empty
        // contentsList gives an empty array.
        return poiArray.distinct().toTypedArray()
    }
}
