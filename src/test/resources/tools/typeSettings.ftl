<#assign ts = "cssClass=destacado\nfontAwesome=fa-home\n">
${typeSettingsTool.getUnicodeProperties(ts)["cssClass"]}|${typeSettingsTool.getTypeSettingsKey(ts, "fontAwesome")}|${typeSettingsTool.getTypeSettingsKey(typeSettingsTool.getUnicodeProperties(ts), "cssClass")}|${typeSettingsTool.getTypeSettingsKey(ts, "none")!"null"}
