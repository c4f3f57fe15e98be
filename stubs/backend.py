#!/usr/bin/env python3
"""Stand-in for the app's backend, whose own host can't be reached here.

POST getResources serves resources.json page by page (form fields page and pagesize), with
code 1 while the page has rows and 0 past the end; POST addAPPBehavior prints the report it
records; GET img/... serves the images that the rows point to.
Usage: python3 stubs/backend.py [port]  (8099 by default)
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'resources.json')))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers['Content-Length'])).decode()))
        if self.path.endswith('/getResources'):
            page, size = int(form['page']), int(form['pagesize'])
            rows = DATA['rows'][(page - 1) * size:page * size]
            info = [{'imgUrl': 'http://%s/%s' % (self.headers['Host'], row)} for row in rows]
            self.reply({'code': 1 if rows else 0, 'info': info, 'showtop': DATA['showtop']})
        elif self.path.endswith('/addAPPBehavior'):
            print('addAPPBehavior', form, flush=True)
            self.reply({'code': 1})
        else:
            self.send_error(404)

    def do_GET(self):
        path = os.path.join(HERE, self.path.lstrip('/'))
        if self.path.startswith('/img/') and os.path.isfile(path):
            self.reply(open(path, 'rb').read(), 'image/png')
        else:
            self.send_error(404)

    def reply(self, body, kind='application/json'):
        data = body if kind != 'application/json' else json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8099), Handler).serve_forever()
