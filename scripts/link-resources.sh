#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars onto the class paths, rewrites their res/ for
# aapt v1 and links the app's resources into R classes and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
EXP=$T/aar-exploded
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

# one folder per AAR: unzip it, its classes.jar and libs/*.jar onto a class path
unpack() { # $1 = aar, $2 = class folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$EXP/$name
    if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2"
        done
        [ -d "$dir/res" ] && rewrite_res "$dir/res"
        touch "$dir/.done"
    fi
}

# aapt v1 reads what aapt2 writes only after these rewrites
rewrite_res() { # $1 = res folder
    find "$1" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<dimen name="([^"]+)">([-0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
        s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b = $1;
            $b =~ s/<attr(?: format="[^"]*")? name="android:([^"]+)"(?: format="[^"]*")?/<attr name="android:$1"/g;
            $b =~ s/<attr name="android:lStar"/<attr name="android_lStar"/g; $b }gse;
        s/<item name="android:lStar">[^<]*<\/item>//g;'
    find "$1" -path '*/*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e '
        s/"\@id\//"\@+id\//g; s/\s+android:lStar="[^"]*"//g;'
}

main_aars=$(ls $T/aars/main/*.aar 2>/dev/null || true)
for a in $main_aars; do unpack "$a" $T/classes; done
for a in $T/aars/all/*.aar; do
    [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

# the own attr that stands in for android:lStar (API 31) where a declare-styleable names it
LSTAR=$T/generated-res/values
mkdir -p $LSTAR
printf '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n    <attr name="android_lStar" format="float"/>\n</resources>\n' > $LSTAR/lstar.xml

res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)
packages=com.garvorio.base
for a in $main_aars; do
    dir=$EXP/$(basename "$a" .aar)
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
        packages="$packages:$pkg"
    fi
done
res_args+=(-S $T/generated-res)

# link again only when an input changed
stamp=$T/resources.stamp
inputs=$(find src/main/res src/main/assets src/main/AndroidManifest.xml stubs/res $EXP -newer $stamp -print -quit 2>/dev/null || true)
if [ ! -f $stamp ] || [ ! -f $T/resources.ap_ ] || [ -n "$inputs" ]; then
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        -I $FRAMEWORK "${res_args[@]}" "${assets[@]}" -J $T/generated-sources/r \
        --extra-packages "$packages" -F $T/resources.ap_
    touch $stamp
fi
