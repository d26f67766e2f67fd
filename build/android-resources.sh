#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, links the app's and the
# AARs' resources with aapt (v1) and writes the R sources and the resources apk that Robolectric reads.
# Called by maven-antrun-plugin in generate-sources: android-resources.sh <basedir> <target> <framework-res.apk>
set -euo pipefail
base="$1"; target="$2"; framework="$3"
unpacked="$target/aar-unpacked"
gen="$target/generated-sources/aapt"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$gen"

unpack() { # <aar> <classes dir>
	local aar="$1" out="$2" dir
	dir="$unpacked/$(basename "$aar" .aar)"
	if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
		rm -rf "$dir"; mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		if [ -d "$dir/res" ]; then
			# aapt v1 does not read a few aapt2-only forms found in newer AARs.
			find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
				's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s{(<attr\b[^>]*>)}{my $t=$1; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t}ge' {} +
			find "$dir/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
		fi
	fi
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
	done
	return 0
}

resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
	unpack "$aar" "$target/classes"
	dir="$unpacked/$(basename "$aar" .aar)"
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		resdirs+=(-S "$dir/res")
	fi
done
for aar in "$target"/test-aar/*.aar; do
	[ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
	"${assets[@]}" \
	-I "$framework" -J "$gen" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.obdeto.healthplus
EOF
