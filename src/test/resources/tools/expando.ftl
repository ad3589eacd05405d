<#assign bridge = themeDisplay.getLayout().getGroup().getExpandoBridge()>
<#list themeDisplay.getLayout().getNameMap() as l, name>${l}=${expandoTool.getExpandoValue(bridge, "color", l)}|${expandoTool.getExpandoValue(bridge, "etiquetas", l)}|${expandoTool.getExpandoValue(bridge, "lema", l)!"null"}|${expandoTool.getExpandoValue(bridge, "nada", l)};</#list>
