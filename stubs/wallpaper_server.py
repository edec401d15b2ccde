"""Stand-in for the app's wallpaper backend (not the real server): serves the catalogue in
stubs/catalogue.json and the placeholder files in stubs/images and stubs/gifs, so the app and its
tests have something to talk to.

Start: python3 stubs/wallpaper_server.py [--host 127.0.0.1] [--port 8080]
Once listening it prints one line, "listening on http://HOST:PORT/". Standard library only.
Download counts changed through wallpaper_download_count, and wallpapers added through
upload_wallpaper, live in memory until the server stops.
"""

import argparse
import base64
import binascii
import datetime
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 10
FILE_TYPES = {"images": "image/png", "gifs": "image/gif"}

with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as _f:
    _CATALOGUE = json.load(_f)
WALLPAPERS = _CATALOGUE["wallpapers"]
GIFS = _CATALOGUE["gifs"]
LOCK = threading.Lock()
UPLOADS = {}  # file name in images/ -> (content type, bytes) of the uploaded images


def page_number(params):
    try:
        return max(1, int(params.get("page", "1")))
    except ValueError:
        return 1


def page_of(items, params):
    start = (page_number(params) - 1) * PAGE_SIZE
    return [dict(item) for item in items[start:start + PAGE_SIZE]]


def image_answer(items, params):
    return {"totalimage": len(items), "video-status-image": page_of(items, params)}


def gif_answer(items, params):
    return {"totalgif": len(items), "video-status-image": page_of(items, params)}


def home_recent(params):
    return image_answer(sorted(WALLPAPERS, key=lambda w: w["created"], reverse=True), params)


def home(params):
    answer = image_answer(list(WALLPAPERS), params)
    answer["dataId"] = params.get("dataId", "").strip() or "1"
    return answer


def home_popular(params):
    return image_answer(sorted(WALLPAPERS, key=lambda w: (-w["download"], w["id"])), params)


def by_category(params):
    cat_id = params.get("cat_id", "").strip()
    return image_answer([w for w in WALLPAPERS if w["cat_id"] == cat_id], params)


def search(params):
    term = params.get("search_value", "").strip().lower()
    found = [w for w in WALLPAPERS
             if term in w["name"].lower() or term in w["category_name"].lower()]
    return image_answer(found, params)


def by_colour(params):
    cc_id = params.get("cc_id", "").strip()
    return image_answer([w for w in WALLPAPERS if w["cc_id"] == cc_id], params)


def by_user(params):
    user_id = params.get("user_id", "").strip()
    return image_answer([w for w in WALLPAPERS if str(w["user_id"]) == user_id], params)


def home_gifs(params):
    return gif_answer(list(GIFS), params)


def trending_gifs(params):
    return gif_answer(sorted(GIFS, key=lambda g: (-g["download"], g["id"])), params)


def app_details(params):
    return {"video-status-image": {"app_name": "Velnedor", "app_version": "1.0"}}


def count_download(params):
    wallpaper_id = params.get("wallpaper_id", "").strip()
    for wallpaper in WALLPAPERS:
        if str(wallpaper["id"]) == wallpaper_id:
            wallpaper["download"] += 1
            return 200, {"video-status-image": {"message": "Download count updated",
                                                "download": wallpaper["download"]}}
    return 404, {"video-status-image": {"message": "Wallpaper not found"}}


def upload(params):
    """Adds a wallpaper under user_id: title (as its category name), image (Base64), name."""
    user_id = params.get("user_id", "").strip()
    title = params.get("title", "").strip()
    try:
        data = base64.b64decode(params.get("image", ""), validate=True)
    except (binascii.Error, ValueError):
        data = b""
    if not (user_id and title and data):
        return 400, {"video-status-image": {"message": "user_id, title and image are required"}}
    wallpaper_id = max(w["id"] for w in WALLPAPERS) + 1
    jpeg = data[:2] == b"\xff\xd8"
    file_name = "upload_%d.%s" % (wallpaper_id, "jpg" if jpeg else "png")
    UPLOADS[file_name] = ("image/jpeg" if jpeg else "image/png", data)
    WALLPAPERS.append({"id": wallpaper_id, "category_name": title, "cat_id": "", "image": "images/" + file_name,
                       "user_id": user_id, "name": params.get("name", "").strip() or user_id, "download": 0,
                       "cc_id": "", "created": datetime.datetime.now().isoformat(timespec="seconds")})
    return 200, {"video-status-image": {"message": "Wallpaper uploaded", "id": wallpaper_id}}


GET_ENDPOINTS = {
    "get_home_img_list_recent": home_recent,
    "get_home_img_list": home,
    "get_home_img_list_popular": home_popular,
    "get_img_list": by_category,
    "get_img_search": search,
    "get_image_by_color_id": by_colour,
    "get_user_wallpaper": by_user,
    "get_home_gif_List": home_gifs,
    "get_trending_gif_List": trending_gifs,
    "get_app_details": app_details,
}
POST_ENDPOINTS = {"wallpaper_download_count": count_download, "upload_wallpaper": upload}


class Handler(BaseHTTPRequestHandler):
    server_version = "WallpaperStub/1.0"

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def handle_request(self, method):
        url = urlsplit(self.path)
        params = {key: values[0] for key, values in parse_qs(url.query).items()}
        if method == "POST":
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
            for key, values in parse_qs(body).items():
                params.setdefault(key, values[0])
        path = unquote(url.path)
        if ".." in path:
            return self.send_json(404, {"message": "not found"})
        parts = [part for part in path.split("/") if part]
        if len(parts) >= 2 and parts[-2] in FILE_TYPES and method == "GET":
            return self.send_file(parts[-2], parts[-1])
        endpoint = parts[-1] if parts else ""
        endpoints = POST_ENDPOINTS if method == "POST" else GET_ENDPOINTS
        if endpoint in endpoints:
            with LOCK:
                answer = endpoints[endpoint](params)
            status, answer = answer if isinstance(answer, tuple) else (200, answer)
            return self.send_json(status, answer)
        if endpoint in GET_ENDPOINTS or endpoint in POST_ENDPOINTS:
            return self.send_json(405, {"message": "method not allowed"})
        self.send_json(404, {"message": "not found"})

    def send_file(self, folder, name):
        if folder == "images" and name in UPLOADS:
            return self.send_body(200, *UPLOADS[name])
        file_path = os.path.join(HERE, folder, name)
        if not os.path.isfile(file_path):
            return self.send_json(404, {"message": "not found"})
        with open(file_path, "rb") as f:
            self.send_body(200, FILE_TYPES[folder], f.read())

    def send_json(self, status, answer):
        body = json.dumps(answer).encode("utf-8")
        self.send_body(status, "application/json; charset=utf-8", body)

    def send_body(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        sys.stderr.write("%s - %s\n" % (self.address_string(), format % args))


def main():
    parser = argparse.ArgumentParser(description="Stand-in wallpaper backend.")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on http://%s:%d/" % (args.host, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
