${friendlyURLNormalizerTool.normalize("Árbol de Navidad 2026!")}
